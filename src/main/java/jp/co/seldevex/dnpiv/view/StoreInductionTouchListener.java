/*
 * Passes every touch to the StoreInductionView's gesture detector and returns its result, so the
 * event counts as consumed only when the detector handles it.
 */
package jp.co.seldevex.dnpiv.view;

import android.view.MotionEvent;
import android.view.View;

class StoreInductionTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.storeInductionView.gestureDetector.onTouchEvent(motionEvent);
    }

    StoreInductionTouchListener(StoreInductionView storeInductionView) {
        this.storeInductionView = storeInductionView;
    }

    final StoreInductionView storeInductionView;
}
