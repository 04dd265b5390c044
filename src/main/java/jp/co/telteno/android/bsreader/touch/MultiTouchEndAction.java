/*
 * Ends a pinch when pinch touch is enabled and two or more points were active. Both views finish
 * scaling and sequence scrolling. The scroll view leaves zoom and copies the resulting scale to
 * the canvas. The zoom view sets up zoom and queues ZOOM.
 */
package jp.co.telteno.android.bsreader.touch;

import jp.co.telteno.android.bsreader.resource.ResOptionMenu;

/** マルチタッチ終了 */
class MultiTouchEndAction extends AbstractBSTouchAction {
	final BSTouch bsTouch;

	MultiTouchEndAction(BSTouch bsTouch) {
		this.bsTouch = bsTouch;
	}

	@Override
	public boolean init() {
		return bsTouch.isTouchPinchEnable();
	}

	@Override
	public void touchRScrlView() {
		if(!bsTouch.m_fMultiTouch) {	// 2点以上ではない場合、何もしない。
			return;
		}

		bsTouch.touchRScrlScalingEnd();
		bsTouch.touchRScrlScalingSeqScrl();
		bsTouch.m_rscrl.exitRScrlZoom();
		// The scale is read after exitRScrlZoom, so the canvas receives the value left after
		// leaving zoom.
		bsTouch.m_canvas.m_nScale = bsTouch.m_rscrl.getScale();
	}

	@Override
	public void touchRScrlZoom() {
		if(!bsTouch.m_fMultiTouch) {	// 2点以上ではない場合、何もしない。
			return;
		}

		bsTouch.touchRScrlScalingEnd();
		bsTouch.m_rscrl.m_rscrlZoom.setupRScrlZoom();
		bsTouch.setKeyPressed(ResOptionMenu.ZOOM.getKeyCode());
		bsTouch.touchRScrlScalingSeqScrl();
	}

}
