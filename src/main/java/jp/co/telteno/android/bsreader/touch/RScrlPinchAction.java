/*
 * Starts a pinch in the scroll views, except during a long press. The multi-point handler must
 * accept event1, given two real display entries and the wide mode flag. The first accepted event
 * then sets the multi-touch flag, ends any sync drag, clears the page flags and snapshots the
 * current, maximum and minimum scale for later scaling.
 */
package jp.co.telteno.android.bsreader.touch;

import android.view.MotionEvent;

import jp.co.telteno.android.bsreader.resource.ResOptionMenu;

/** Rscrlでのピンチ操作 */
class RScrlPinchAction extends AbstractBSTouchAction {
	final BSTouch bsTouch;

	RScrlPinchAction(BSTouch bsTouch) {
		this.bsTouch = bsTouch;
	}

	private void setupRScrlPinch(MotionEvent event) {
		if(bsTouch.m_multi.setMultiPointPressed(event, bsTouch.m_rcRealDisp[2], bsTouch.m_rcRealDisp[3], bsTouch.m_fWideMode)) {
			// Only the first accepted event snapshots the scale, so later events keep the values
			// from the start of the pinch.
			if(!bsTouch.m_fMultiTouch) {
				bsTouch.m_fMultiTouch = true;

				// 同期スクロールを停止
				if(bsTouch.m_syncRScrlProc.getTouchDrag()) {
					bsTouch.dragScrollRScrlEnd();
					bsTouch.m_fTouchNext = false;
					bsTouch.m_fTouchPrev = false;
				}

				bsTouch.m_nScale = bsTouch.m_rscrl.getScale();
				bsTouch.m_nScaleMAX = bsTouch.m_canvas.getScaleMAX();
				bsTouch.m_nScaleMIN = bsTouch.m_canvas.getScaleMIN();
			}
		}
	}

	@Override
	public boolean init() {
		if(bsTouch.m_fLongPress) {
			return false;
		}
		return bsTouch.isTouchPinchEnable();
	}

	@Override
	public void touchRScrlBalloon() {
		setupRScrlPinch(bsTouch.event1);
		// The balloon view also sends BACK, whether or not the pinch was accepted.
		bsTouch.keyPressed(ResOptionMenu.BACK.getKeyCode());
	}

	@Override
	public void touchRScrlView() {
		setupRScrlPinch(bsTouch.event1);
	}

	@Override
	public void touchRScrlZoom() {
		setupRScrlPinch(bsTouch.event1);
	}

}
