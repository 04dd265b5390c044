/*
 * Supplies a dialog button handler whose click changes nothing, so the standard dismissal of the
 * dialog is the only effect of pressing the button.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

/** 確認ダイアログのボタン押下時の処理 */
class DownloadContentsDismissListener implements DialogInterface.OnClickListener {

	final DownloadContentsBaseActivity activity;

	DownloadContentsDismissListener(DownloadContentsBaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * ボタン押下時の処理（何もしない）
	 * @param dlg ダイアログ
	 * @param id id
	 */
	@Override
	public void onClick(DialogInterface dlg, int id) {
	}

}
