/*
 * Turns trackball moves into page turns, at most one per 500 ms since lastTapTime. A mostly
 * horizontal move to the left gives the next page and one to the right gives the previous, and
 * only a turn updates lastTapTime. Every event is consumed, including moves that turn no page.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * WebViewのスワイプを処理するリスナー定義です。
 */
class SheetWebViewTouchListener implements TrackballListener {
	
	final SheetWebLayout layout;
	
	SheetWebViewTouchListener(SheetWebLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public boolean onTrackball(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE && event.getEventTime() -  layout.lastTapTime > 500 /* swipe interval: 500ms */) {
			float iX = event.getX();
			float iY = event.getY();

			int dir = KeyEvent.KEYCODE_UNKNOWN;
			if (Math.abs(iY) < Math.abs(iX)) {
				if (iX < 0)
					dir = KeyEvent.KEYCODE_DPAD_LEFT;
				else if (iX > 0)
					dir = KeyEvent.KEYCODE_DPAD_RIGHT;
			}
			switch (dir) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				layout.sheetController.moveNextPage();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				layout.sheetController.movePrevPage();
				break;
			default:
				return true;
			}

			 layout.lastTapTime = event.getEventTime();
		}
		return true;
	}
	
}
