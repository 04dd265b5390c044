/*
 * A dialog key listener that returns true only for KEYCODE_SEARCH, which consumes that key. Every
 * other key falls through to default handling.
 */
package jp.co.telteno.android.comicsurfing.menu;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MenuMoveSearchKeyListener implements DialogInterface.OnKeyListener {
	private final MenuMove menuMove;

	MenuMoveSearchKeyListener( MenuMove menuMove ) {
		this.menuMove = menuMove;
	}

	@Override
	public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
		return keyCode ==  KeyEvent.KEYCODE_SEARCH;
	}
}
