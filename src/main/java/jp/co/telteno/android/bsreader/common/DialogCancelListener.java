/*
 * Resets the shared static BSDialog selection to -1 when a dialog is cancelled, the same value the
 * dismiss listener writes.
 */
package jp.co.telteno.android.bsreader.common;

import android.content.DialogInterface;

/** ダイアログのキャンセルが実行されたときの処理をこのリスナに登録
 */
class DialogCancelListener implements DialogInterface.OnCancelListener{
	final BSDialog bsDialog;
	DialogCancelListener(final BSDialog bsDialog){
		this.bsDialog = bsDialog;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		BSDialog.m_nSelectedIndex = -1;
	}
}
