/*
 * Turns quick horizontal flings into page turns and keeps the latest single tap for delayed
 * handling. A fling counts only when its second event comes within 300 ms of the gesture's down
 * time; a left swipe gives the previous page and a right swipe the next. While a tap is pending,
 * each tap-up cancels the scheduled pendingRunnable and replaces the stored event with a fresh
 * copy, recycling the old one. Every callback except a matched fling returns false.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import jp.co.dalvozo.mcbook.TouchGestures;

/**
 * SheetWebLayoutのスワイプ／タップ動作を処理するリスナー定義です。
 */
class SheetWebGestureListener implements GestureDetector.OnGestureListener {
	
	final SheetWebLayout layout;
	
	SheetWebGestureListener(SheetWebLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 != null && e2 != null && e2.getEventTime() - e2.getDownTime() < 300) {
			final int dir = TouchGestures.swipeDirection(layout.getContext(), e1, e2, velocityX, velocityY);
			switch (dir) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				layout.sheetController.movePrevPage();
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				layout.sheetController.moveNextPage();
				return true;
			default:
				break;
			}
		}
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (layout.pendingTap) {
			layout.handler.removeCallbacks(layout.pendingRunnable);

			if (layout.lastEvent != null) {
				layout.lastEvent.recycle();
				layout.lastEvent = null;
			}

			layout.lastEvent = MotionEvent.obtain(e);
		}
		
		return false;
	}
	
}
