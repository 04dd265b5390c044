/*
 * Moves the MenuMove position forward by one and sets the seek bar to the new value. It stops at
 * content_max.
 */
package jp.co.telteno.android.comicsurfing.menu;

import android.view.View;

class MenuMoveNextClickListener implements View.OnClickListener {
	private final MenuMove menuMove;

	MenuMoveNextClickListener( MenuMove menuMove ) {
		this.menuMove = menuMove;
	}

	public void onClick( View v ) {
		if( menuMove.content_position < menuMove.content_max ) {
			// The position is pre-incremented, so the shared field already holds the new value
			// when setProgress runs. For example, 3 of max 5 becomes 4.
			menuMove.seekBar.setProgress( ++menuMove.content_position );
		}
	}
}
