/*
 * Moves the MenuMove position back by one and sets the seek bar to the new value. It never goes
 * below zero.
 */
package jp.co.telteno.android.comicsurfing.menu;

import android.view.View;

class MenuMovePrevClickListener implements View.OnClickListener {
	private final MenuMove menuMove;

	MenuMovePrevClickListener( MenuMove menuMove ) {
		this.menuMove = menuMove;
	}

	public void onClick( View v ) {
		if( menuMove.content_position > 0 ) {
			menuMove.seekBar.setProgress( --menuMove.content_position );
		}
	}
}
