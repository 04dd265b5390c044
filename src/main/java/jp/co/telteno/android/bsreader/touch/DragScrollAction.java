/*
 * Handles a drag move. init does nothing during a long press. Otherwise it records the start
 * coordinate from event1 and its offset to event2 in the shared BSTouch, pushes event2 onto the
 * move stack, and returns whether dragging is enabled. The view hooks then scroll the illustration
 * or scroll view, or send BACK from a balloon that takes no click event or from the zoom view.
 */
package jp.co.telteno.android.bsreader.touch;

import jp.co.telteno.android.bsreader.resource.ResOptionMenu;

/** ドラッグスクロール */
class DragScrollAction extends AbstractBSTouchAction {
	final BSTouch bsTouch;

	DragScrollAction(BSTouch bsTouch) {
		this.bsTouch = bsTouch;
	}

	@Override
	public boolean init() {
		if(bsTouch.m_fLongPress) {
			return false;
		}

		// スクロールさせる座標を記録
		bsTouch.m_touchBeforeCoor = new Coordinate(bsTouch.event1);
		bsTouch.m_touchAfterCoor = bsTouch.m_touchBeforeCoor.getOffset(bsTouch.event2);

		bsTouch.setMoveStack(bsTouch.event2);

		// The coordinates and the move stack are recorded even when dragging is disabled; only the
		// return value reflects the flag.
		return bsTouch.m_fTouchDragEnable;
	}

	@Override
	public void touchBunkoIllust() {
		// 文庫挿絵のドラッグスクロール
		bsTouch.dragScrollBunkoIllust();
	}

	@Override
	public void touchRScrlBalloon() {
		if(!bsTouch.m_rscrl.isScrlBalloonClickEvent()) {
			bsTouch.keyPressed(ResOptionMenu.BACK.getKeyCode());
			return;
		}

		bsTouch.m_fBalloonDrag = true;
		bsTouch.touchMoveRScrlDrag();
	}

	@Override
	public void touchRScrlView() {
		bsTouch.touchMoveRScrlDrag();
	}

	@Override
	public void touchRScrlZoom() {
		bsTouch.keyPressed(ResOptionMenu.BACK.getKeyCode());
	}
}
