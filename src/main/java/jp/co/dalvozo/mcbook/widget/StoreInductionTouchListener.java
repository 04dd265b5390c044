/*
 * Routes every touch on the view it is attached to into the store induction view's gesture
 * detector, and reports the touch as consumed exactly when the detector handles it.
 */
package jp.co.dalvozo.mcbook.widget;

import android.view.MotionEvent;
import android.view.View;

final class StoreInductionTouchListener implements View.OnTouchListener {

	final StoreInductionView view;


	StoreInductionTouchListener(StoreInductionView view, String p2) {
		this.view = view;
	}


	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return view.getGestureDetector().onTouchEvent(event);
	}

}
