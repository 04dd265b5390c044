/*
 * Touch listener that reports every event as handled; the menu argument is not kept.
 */
package jp.co.dalvozo.mcbook.widget;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
	ConsumeTouchListener(AudioMenuView menu) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
