/*
 * Prepares the shared BSTouch state at touch start. init refuses while other event processing
 * blocks touches or when a start is already marked. Otherwise it clears the coordinates, move
 * stack count, long-press flags and end key, snapshots scale, wide mode and the real display from
 * the canvas, and pushes event1 onto the move stack. The scroll-view hooks copy the first plane
 * rect into BSTouch.
 */
package jp.co.telteno.android.bsreader.touch;

import jp.co.telteno.android.bsreader.common.BSLib;

/** 各種リセットを実行 */
class TouchStartResetAction extends AbstractBSTouchAction {
	final BSTouch bsTouch;

	TouchStartResetAction(BSTouch bsTouch) {
		this.bsTouch = bsTouch;
	}

	// TouchStart時のチェック処理
	private synchronized boolean checkTouchStart() {
		// 2重にくるケースがある
		if(bsTouch.isTouchStart()) {
			return false;
		}
		// The check and the set both run under this action's lock, so of two repeated starts
		// through it only one passes.
		bsTouch.setTouchStart(true);

		return true;
	}

	@Override
	public synchronized boolean init() {
		if(!bsTouch.isTouchEventEnable()) {	// 各種イベント処理中不可
			return false;
		}
		if(!checkTouchStart()) {	// 2重にくるケースあり
			return false;
		}

		// Null coordinates make SwipeDirectionAction skip the offset update until DragScrollAction
		// records them.
		bsTouch.m_touchBeforeCoor = null;
		bsTouch.m_touchAfterCoor = null;

		bsTouch.m_nMoveStack = 0;

		bsTouch.m_nScale = bsTouch.m_canvas.m_nScale;
		bsTouch.m_fWideMode = bsTouch.m_canvas.m_face.isWideMode();
		bsTouch.m_fLongPress = false;
		bsTouch.m_fZoomButtonLongPress = false;
		bsTouch.m_rcRealDisp = bsTouch.m_canvas.m_BSImage.getRealDisp();
		// A zero end key means MoveStackResetAction sends nothing at touch end.
		bsTouch.m_nTouchEndKey = 0;

		bsTouch.setMoveStack(bsTouch.event1);
		return super.init();
	}

	@Override
	public void touchRScrlBalloon() {
		BSLib.copyRECT(bsTouch.m_rcPlaneRect, bsTouch.m_rscrl.m_rcPlaneRect[0]);
	}

	@Override
	public void touchRScrlEvent() {
		BSLib.copyRECT(bsTouch.m_rcPlaneRect, bsTouch.m_rscrl.m_rcPlaneRect[0]);
	}

	@Override
	public void touchRScrlView() {
		BSLib.copyRECT(bsTouch.m_rcPlaneRect, bsTouch.m_rscrl.m_rcPlaneRect[0]);
	}

	@Override
	public void touchRScrlZoom() {
		BSLib.copyRECT(bsTouch.m_rcPlaneRect, bsTouch.m_rscrl.m_rcPlaneRect[0]);
	}

}
