/*
 * Turns D-pad left and right presses into page turns: left moves to the next page and right to the
 * previous. The matching key-up events are consumed too, so they reach no other handler; other
 * keys are left unhandled.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.view.KeyEvent;
import android.view.View;

/**
 * システムキーの操作を処理するリスナー定義です。
 */
class SheetWebKeyListener implements View.OnKeyListener {
	
	final SheetWebLayout layout;
	
	SheetWebKeyListener(SheetWebLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				layout.sheetController.moveNextPage();
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				layout.sheetController.movePrevPage();
				return true;
			}
		}
		else if (event.getAction() == KeyEvent.ACTION_UP) {
			if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT))
				return true;
		}
		return false;
	}
}
