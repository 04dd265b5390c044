/*
 * Whichever dialog button is pressed, the which argument is ignored and empty message 1100 goes to
 * the activity's resultHandler.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

class DownloadShueitaiDialogClickListener implements DialogInterface.OnClickListener {

	final DownloadShueitaiFontActivity activity;

	DownloadShueitaiDialogClickListener(DownloadShueitaiFontActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.resultHandler.sendEmptyMessage(
				1100);
	}
}
