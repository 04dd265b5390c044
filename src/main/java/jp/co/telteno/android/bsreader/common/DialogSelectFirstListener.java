/*
 * Records selection index 0 in the static BSDialog field when the button it is attached to is
 * clicked.
 */
package jp.co.telteno.android.bsreader.common;

import android.content.DialogInterface;

/** ダイアログの一件目のボタンをタップしたときの処理
 */
class DialogSelectFirstListener implements DialogInterface.OnClickListener{
	final BSDialog bsDialog;
	DialogSelectFirstListener(final BSDialog bsDialog){
		this.bsDialog = bsDialog;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		BSDialog.m_nSelectedIndex = 0;
	}
}
