/*
 * A dialog click listener that keeps a MenuMove reference and does nothing on click.
 */
package jp.co.telteno.android.comicsurfing.menu;

import android.content.DialogInterface;

class MenuMoveDismissClickListener implements DialogInterface.OnClickListener {
	private final MenuMove menuMove;

	MenuMoveDismissClickListener( MenuMove menuMove ) {
		this.menuMove = menuMove;
	}

	public void onClick( DialogInterface dialog, int which ) {	}
}
