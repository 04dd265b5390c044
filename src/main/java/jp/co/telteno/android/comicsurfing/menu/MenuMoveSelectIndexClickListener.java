/*
 * A dialog click listener that reports the chosen item through BSDialog.setSelectedIndex. It turns
 * the zero-based seek position into the displayed number by adding content_min.
 */
package jp.co.telteno.android.comicsurfing.menu;

import android.content.DialogInterface;

import jp.co.telteno.android.bsreader.common.BSDialog;

class MenuMoveSelectIndexClickListener implements DialogInterface.OnClickListener {
	private final MenuMove menuMove;

	MenuMoveSelectIndexClickListener( MenuMove menuMove ) {
		this.menuMove = menuMove;
	}

	public void onClick( DialogInterface dialog, int which ) {
		// For example, with content_position 4 and content_min 1, index 5 is reported.
		BSDialog.setSelectedIndex( menuMove.content_position + menuMove.content_min );
	}
}
