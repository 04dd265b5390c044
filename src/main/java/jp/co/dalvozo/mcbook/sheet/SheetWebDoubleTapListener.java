package jp.co.dalvozo.mcbook.sheet;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Taps on the web pages: a confirmed single tap is handled after the delay the layout gives it,
 * and a double tap goes to the sheet's own double-tap listener.
 */
class SheetWebDoubleTapListener implements GestureDetector.OnDoubleTapListener {

	final SheetWebLayout layout;

	SheetWebDoubleTapListener(SheetWebLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (layout.pendingTap) {
			layout.pendingTap = false;
			layout.postSingleTap(0);
		}
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		layout.pendingTap = false;
		return layout.doubleTapListener != null && layout.doubleTapListener.onDoubleTap(e);
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
}
