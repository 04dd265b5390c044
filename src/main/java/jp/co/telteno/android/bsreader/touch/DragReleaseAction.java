package jp.co.telteno.android.bsreader.touch;

import android.view.MotionEvent;

/** ドラッグ終了 */
class DragReleaseAction extends AbstractBSTouchAction {
	final BSTouch bsTouch;

	DragReleaseAction(BSTouch bsTouch) {
		this.bsTouch = bsTouch;
	}

	/**
	 * The release runs first, then the after-drag step, both with the same event.
	 */
	private void dragScrollRScrlEnd(MotionEvent event) {
		bsTouch.dragScrollReleasedRScrl(event);
		bsTouch.dragScrollRScrlAfter(event);
	}

	@Override
	public boolean init() {
		// No drag release after a long press.
		if(bsTouch.m_fLongPress) {
			return false;
		}
		return super.init();
	}

	@Override
	public void touchBunkoIllust() {
		bsTouch.dragScrollReleasedBunkoIllust();
		// The release runs first, then the glide step, with the same event; the swipe action uses the
		// same sequence.
		bsTouch.dragScrollBunkoIllustAfter(bsTouch.event2);
	}

	@Override
	public void touchRScrlBalloon() {
		dragScrollRScrlEnd(bsTouch.event2);
	}

	@Override
	public void touchRScrlView() {
		dragScrollRScrlEnd(bsTouch.event2);
	}
}
