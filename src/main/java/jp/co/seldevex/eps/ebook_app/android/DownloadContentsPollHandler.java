/*
 * Drives the download screen's polling. Message 2011 resets the download state and schedules 2022
 * two seconds later. Message 2022 refreshes progress while the service is busy, or else posts
 * 2012, which waits for background tasks. Message 2001 cancels the download.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

/**
 * Message handler for the download flow.
 */
class DownloadContentsPollHandler extends Handler {

	final DownloadContentsBaseActivity activity;

	DownloadContentsPollHandler(DownloadContentsBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		try {
			// Codes not listed here are ignored.
			switch (msg.what) {

			case 2001:
				DownloadContentsBaseActivity.cancelDownload(activity);
				break;

			case 2011:
				// Reset the state and check again after a delay.
				activity.downloadState = 0;
				// 2000L is in milliseconds, so the busy check runs about 2 s after the reset.
				activity.pollHandler.sendEmptyMessageDelayed(2022, 2000L);
				break;

			case 2022:
				if (DownloadServiceClient.isBusy()) {
					DownloadContentsBaseActivity.updateDownloadProgress(activity);
				} else {
					activity.pollHandler.sendEmptyMessage(2012);
				}
				break;

			case 2012:
				activity.waitForBackgroundTasks();
				break;

			}

		} catch (Throwable ignored) {
			// Any failure, Errors included, shows the unexpected-error dialog with code 9998,
			// routed to the activity's main handler rather than pollHandler.
			activity.showConfirmDialog(activity.getString(R.string.h_msg_err_unexpected), 9998,
					activity.handler);
		}
	}

}
