/*
 * Acts on a finished swipe. init takes the direction from event1 to event2. The bunko view flips
 * it for left-bound books and maps it to D-pad down or up. The scroll view also flips it and
 * applies the wide-mode turn, then sets the next or previous page flag or finishes the drag
 * scroll. The illustration view just releases its drag.
 */
package jp.co.telteno.android.bsreader.touch;

import android.view.KeyEvent;

import jp.co.telteno.android.bsreader.resource.ResOptionMenu;

/** スワイプ方向に応じた処理を実行 */
class SwipeDirectionAction extends AbstractBSTouchAction {
	final BSTouch bsTouch;
	/**
	 * Set by init; the bunko and scroll views overwrite it with the turned value.
	 */
	int direction = 0;

	SwipeDirectionAction(BSTouch bsTouch) {
		this.bsTouch = bsTouch;
	}

	/**
	 * For left binding it swaps 0 with 2 and 1 with 3, so 1 becomes 3; any other value, or any
	 * book not left-bound, passes through unchanged.
	 */
	private int touchSwipeLeftBindingTurn(int direction) {
		if(bsTouch.m_fLeftBinding) {
			// 左綴じ本の場合は方向を反転する
			switch(direction) {
			case 0:
				direction = 2;
				break;
			case 1:
				direction = 3;
				break;
			case 2:
				direction = 0;
				break;
			case 3:
				direction = 1;
				break;
			}
		}

		return direction;
	}

	@Override
	public boolean init() {
		direction = Coordinate.getMoveDirection(bsTouch.event1, bsTouch.event2);
		return super.init();
	}

	@Override
	public void touchBunkoIllust() {
		bsTouch.dragScrollReleasedBunkoIllust();
		bsTouch.dragScrollBunkoIllustAfter(bsTouch.event2);
	}

	@Override
	public void touchBunkoView() {
		direction = touchSwipeLeftBindingTurn(direction);
		bsTouch.onSwipeToKeypressed(direction
					, KeyEvent.KEYCODE_DPAD_DOWN, -1
					, KeyEvent.KEYCODE_DPAD_UP, -1);
	}

	@Override
	public void touchJpegView() {
		// Unlike the bunko view, the JPEG view uses the raw direction, with no left-binding turn.
		bsTouch.onSwipeToKeypressed(direction
					, KeyEvent.KEYCODE_DPAD_DOWN, -1
					, KeyEvent.KEYCODE_DPAD_UP, -1);
	}

	@Override
	public void touchRScrlBalloon() {
		touchRScrlView();

		// If the scroll handling set a page flag, the balloon is dismissed with BACK and the
		// balloon drag ends.
		if(bsTouch.m_fTouchPrev || bsTouch.m_fTouchNext) {
			bsTouch.setKeyPressed(ResOptionMenu.BACK.getKeyCode());
			bsTouch.m_fBalloonDrag = false;
		}
	}

	@Override
	public void touchRScrlView() {
		bsTouch.dragScrollReleasedRScrl(bsTouch.event2);

		direction = touchSwipeLeftBindingTurn(direction);	// 左ページめくり対応
		direction = bsTouch.wideKeyTurn(direction);			// 横長モード補正
		int nRScrlPage = bsTouch.m_rscrl.getRScrlPageNo();

		// When a page flag is already set, the swipe only releases the drag and leaves the flags
		// unchanged.
		if(!bsTouch.m_fTouchNext && !bsTouch.m_fTouchPrev) {
			// ページ移動時はフラグを立てるだけにする
			if(direction == 0) {
				bsTouch.m_fTouchNext = true;
				bsTouch.m_syncRScrlProc.setTouchDrag(false);
			} else if(direction == 2 && (nRScrlPage > 0 || (bsTouch.m_canvas.m_master != null && bsTouch.m_canvas.m_master.getSegmentNo()>0))) {
				bsTouch.m_fTouchPrev = true;
				bsTouch.m_syncRScrlProc.setTouchDrag(false);
			} else {
				// The offset is refreshed only when a start coordinate exists; it is null when no
				// drag was recorded since touch start.
				if(null != bsTouch.m_touchBeforeCoor) {
					bsTouch.m_touchAfterCoor = bsTouch.m_touchBeforeCoor.getOffset(bsTouch.event2);
				}
				bsTouch.dragScrollRScrlAfter(bsTouch.event2);
			}
		}
	}

}
