/*
 * Turns a confirmed tap into a queued key per view. An illustration tap sends D-pad center. The
 * bunko, JPEG, balloon and zoom views ask their component for the key at event1's position. The
 * scroll view chooses between sequence off and center, and may also open the main menu.
 */
package jp.co.telteno.android.bsreader.touch;

import android.view.KeyEvent;

import jp.co.telteno.android.bsreader.resource.ResOptionMenu;

/** タップ時のキー処理 */
class TapKeyAction extends AbstractBSTouchAction {
	final BSTouch bsTouch;

	TapKeyAction(BSTouch bsTouch) {
		this.bsTouch = bsTouch;
	}

	@Override
	public void touchBunkoIllust() {
		bsTouch.setKeyPressed(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	@Override
	public void touchBunkoView() {
		final int keyCode = bsTouch.m_canvas.m_bunko.touchReleasedBunkoTap(new Coordinate(bsTouch.event1));
		bsTouch.setKeyPressed(keyCode);
	}

	@Override
	public void touchJpegView() {
		final int keyCode = bsTouch.m_canvas.m_koma.touchReleasedJpegTap(new Coordinate(bsTouch.event1));
		bsTouch.setKeyPressed(keyCode);
	}

	@Override
	public void touchRScrlBalloon() {
		// When sequence scrolling is off, the balloon component is told to hide.
		final boolean fHidden = !bsTouch.m_fRScrlSeqScrl;
		final int keyCode = bsTouch.m_rscrl.touchReleasedRScrlTapBalloon(new Coordinate(bsTouch.event1), fHidden);
		bsTouch.setKeyPressed(keyCode);
	}

	@Override
	public void touchRScrlView() {
		if(bsTouch.m_fRScrlSeqScrl) {
			// In sequence scroll mode, if the balloon list cannot be built, SEQUENCE_OFF is
			// queued; otherwise D-pad center.
			if(!bsTouch.m_rscrl.createRScrlballoonList(false, true)) {
				bsTouch.setKeyPressed(ResOptionMenu.SEQUENCE_OFF.getKeyCode());
			} else {
				bsTouch.setKeyPressed(KeyEvent.KEYCODE_DPAD_CENTER);
			}

			// When the main menu should show, the unknown key is queued after the key set above
			// and the main menu is created.
			if(bsTouch.isMainMenuDisplpay()) {
				bsTouch.setKeyPressed(KeyEvent.KEYCODE_UNKNOWN);
				bsTouch.m_parent.createMainMenu();
			}
		} else {
			// Without sequence scroll, the main menu check alone decides between opening the menu
			// and D-pad center.
			if(bsTouch.isMainMenuDisplpay()) {
				bsTouch.setKeyPressed(KeyEvent.KEYCODE_UNKNOWN);
				bsTouch.m_parent.createMainMenu();
			} else {
				bsTouch.setKeyPressed(KeyEvent.KEYCODE_DPAD_CENTER);
			}
		}
	}

	@Override
	public void touchRScrlZoom() {
		final int keyCode = bsTouch.m_rscrl.m_rscrlZoom.touchReleasedRScrlTapZoom(new Coordinate(bsTouch.event1));
		bsTouch.setKeyPressed(keyCode);
	}

}
