/*
 * Consumes every touch event and turns only the finger-up action into a click on the touched view,
 * so a press, drag or cancel never triggers the click handler.
 */
package jp.co.seldevex.dnpiv.view;

import android.view.MotionEvent;
import android.view.View;

class ActionUpClickListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
		// アップ時のみに限定する
		if (event.getAction() == MotionEvent.ACTION_UP) {
			v.performClick();
		}
		return true;
    }
}
