/*
 * Touch listener shared by the audio menu's views: a press-down cancels the menu's pending hide.
 */
package jp.co.dalvozo.mcbook.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;

class AudioMenuTouchListener implements View.OnTouchListener {
	final AudioMenuView menu;

	AudioMenuTouchListener(AudioMenuView menu) {
		this.menu = menu;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			menu.cancelHide();
		}
		// False for Button, ImageButton and SeekBar lets those widgets handle the touch
		// themselves; any other view consumes it.
		return !(v instanceof Button || v instanceof ImageButton || v instanceof SeekBar);
	}

}
