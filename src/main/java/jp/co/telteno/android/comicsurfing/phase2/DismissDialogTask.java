/*
 * Runnable that dismisses the given dialog when run; SoundSettingClickListener posts it through a
 * Handler, and the stored listener is never read here.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.content.DialogInterface;

// サウンド設定ダイアログを閉じる
class DismissDialogTask implements Runnable {
final SoundSettingClickListener listener;
final DialogInterface dialog;

	DismissDialogTask(final SoundSettingClickListener listener, final DialogInterface dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	public void run() {
		dialog.dismiss();
	}
	
};
