/*
 * Runs off the handler thread after ID_CANCEL. It stops the running sync, or queries the busy
 * service, and posts a cancel text. It then polls every 100 ms until the service is no longer busy
 * and asks the popup to close.
 */
package jp.co.seldevex.eps.ebook_app.android.view;

import android.os.Message;

import app.common.AppStrings;

import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.SyncAction;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

/** 中断ジョブ */
class SyncCancelTask implements Runnable {
	final SyncPopupWindow popup;

	SyncCancelTask(SyncPopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public void run() {
		if (SyncAction.isRunning()) { // 自身が同期実行中
			SyncAction.cancel();
		} else if (DownloadServiceClient.isBusy()) { // サービスが別動作中
			DownloadServiceClient.queryStatus();
		}

		String cancel = null;

		// Counts 2, 4 and 128 pick one cancel text, and 32 and 64 pick the other; any other value
		// gives null, which ID_CHANGE_MSG ignores because it only accepts a String.
		switch (DownloadServiceClient.getCount()) {
		case 2:
		case 4:
		case 128:
			cancel = AppStrings.getString(R.string.h_sync_msg_cancel_2);
			break;
		case 32:
		case 64:
			cancel = AppStrings.getString(R.string.h_sync_msg_cancel_1);
			break;
		default:
			cancel = null;
			break;
		}

		Message msg = popup.handler.obtainMessage(SyncPopupWindow.ID_CHANGE_MSG, cancel);

		popup.handler.removeMessages(SyncPopupWindow.ID_REFRESH);
		popup.handler.removeMessages(SyncPopupWindow.ID_STOP);
		popup.handler.sendMessage(msg);

		while (DownloadServiceClient.isBusy()) { // 待つ
			try {
				Thread.sleep(100);
			} catch (InterruptedException ignore) {}
		}

		popup.handler.sendEmptyMessage(SyncPopupWindow.ID_DISMISS);
	}
}
