/*
 * Turns a touch into a key per view, and only proceeds when pinch touch is enabled. Bunko and JPEG
 * views delegate to m_stap. The scroll-view variants record event1's position as a double end key,
 * then queue BACK, WHOLE_ON or ZOOM.
 */
package jp.co.telteno.android.bsreader.touch;

import jp.co.telteno.android.bsreader.resource.ResOptionMenu;

/** キー押下(トグル) */
class KeyPressTouchAction extends AbstractBSTouchAction {
	final BSTouch bsTouch;

	KeyPressTouchAction(BSTouch bsTouch) {
		this.bsTouch = bsTouch;
	}

	@Override
	public boolean init() {
		return bsTouch.isTouchPinchEnable();
	}

	@Override
	public void touchBunkoIllust() {
		bsTouch.m_stap.touchBunkoIllust();
	}

	@Override
	public void touchBunkoView() {
		bsTouch.m_stap.touchBunkoView();
	}

	@Override
	public void touchJpegView() {
		bsTouch.m_stap.touchJpegView();
	}

	@Override
	public void touchRScrlBalloon() {
		// The float touch position is cast to int pixels, so x 120.7 becomes 120.
		bsTouch.m_rscrl.setTouchDoubleEndKey(true, (int)bsTouch.event1.getX(), (int)bsTouch.event1.getY());
		bsTouch.setKeyPressed(ResOptionMenu.BACK.getKeyCode());
		bsTouch.m_rscrl.setBlnEndKey(206, true);
	}

	@Override
	public void touchRScrlView() {
		// While the canvas is scrolling the touch is ignored, so no end key is recorded and
		// WHOLE_ON is not queued.
		if(bsTouch.m_canvas.isScroll()) {
			return;
		}
 
		bsTouch.m_rscrl.setTouchDoubleEndKey(true, (int)bsTouch.event1.getX(), (int)bsTouch.event1.getY());
		bsTouch.setKeyPressed(ResOptionMenu.WHOLE_ON.getKeyCode());
	}

	@Override
	public void touchRScrlZoom() {
		bsTouch.m_rscrl.setTouchDoubleEndKey(true, (int)bsTouch.event1.getX(), (int)bsTouch.event1.getY());
		bsTouch.setKeyPressed(ResOptionMenu.ZOOM.getKeyCode());
		bsTouch.m_rscrl.setBlnEndKey(206, true);
	}

}
