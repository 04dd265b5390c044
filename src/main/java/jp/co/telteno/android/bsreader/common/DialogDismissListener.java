/*
 * Sets the shared static BSDialog selection to -1 on any click it handles, marking that no item
 * was chosen.
 */
package jp.co.telteno.android.bsreader.common;

import android.content.DialogInterface;

/** ダイアログを消すボタンの処理をこのリスナに登録
 */
class DialogDismissListener implements DialogInterface.OnClickListener{
	final BSDialog bsDialog;
	DialogDismissListener(final BSDialog bsDialog){
		this.bsDialog = bsDialog;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		BSDialog.m_nSelectedIndex = -1;
	}
}
