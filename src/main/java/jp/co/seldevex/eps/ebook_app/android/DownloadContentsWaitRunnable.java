/*
 * Refreshes the service status and blocks its thread until the download service is no longer busy,
 * then dismisses the activity's waiting dialog.
 */
package jp.co.seldevex.eps.ebook_app.android;

import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

/**
 * 終了待ちの Runnable
 * 終了待ちの画面を展開中に、Service で処理が実行中かの確認を行う
 */
class DownloadContentsWaitRunnable implements Runnable {

	final DownloadContentsBaseActivity activity;

	DownloadContentsWaitRunnable(DownloadContentsBaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * 実行する処理
	 */
	@Override
	public void run() {

		DownloadServiceClient.queryStatus();

		// Checks every 100 ms; an interrupt is swallowed and the loop keeps waiting.
		while (DownloadServiceClient.isBusy()) {

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}

		activity.dialog.dismiss();
	}

}
