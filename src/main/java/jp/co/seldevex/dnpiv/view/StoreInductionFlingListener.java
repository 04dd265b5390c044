/*
 * Hides the StoreInductionView when a fling is long enough, fast enough and moving in the closing
 * direction for the current page.
 */
package jp.co.seldevex.dnpiv.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.reader.ids.DimenResIds;

class StoreInductionFlingListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Both thresholds are dimension resources in pixels, and the fling must exceed both.
        final int deltaX = Math.round(e2.getX() - e1.getX());
        final int distance = this.storeInductionView.getResources().getDimensionPixelSize(DimenResIds.v_dnpiv_store_induction_menu_min_distance);
        final int velocity = this.storeInductionView.getResources().getDimensionPixelSize(DimenResIds.v_dnpiv_store_induction_menu_min_velocity);

        if (Math.abs(deltaX) > distance && Math.abs(velocityX) > velocity) {
            final int pageNumber = this.storeInductionView.params.getPageNumber();

            // && binds tighter than ||: a leftward fling (deltaX < 0) closes page 1, and a
            // rightward one closes page 2. For example, on page 2 a move from x 100 to x 400 gives
            // deltaX 300 and hides the view. No other page number hides it.
            if (this.storeInductionView.params.getPageNumber() == 1 && deltaX < 0 || pageNumber == 2 && deltaX > 0)
                this.storeInductionView.hide();
        }

        // Returns the superclass result, which does not mark the fling as consumed.
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    StoreInductionFlingListener(StoreInductionView storeInductionView) {
        this.storeInductionView = storeInductionView;
    }

    final StoreInductionView storeInductionView;
}
