/*
 * Dispatches four message codes to BaseActivity. 0xF101 starts a sync or refresh, and 0xF102
 * refreshes the overlay. The last two act only while a sync is running and no codes are awaited:
 * 0xF103 shows loading and runs BaseActivityTask on a new thread, and 0xF104 cancels the sync and
 * then queries download status. Any Throwable from a case is caught and dropped, so that message
 * simply ends.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.co.seldevex.eps.ebook_app.android.action.SyncAction;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

class BaseActivityHandler extends Handler {

	final BaseActivity activity;

	BaseActivityHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 0xF101:
				activity.startSyncOrRefresh();
				break;
			case 0xF102:
				activity.refreshOverlay();
				break;
			case 0xF103:
				if (!activity.isWaitingForCodes() && activity.isSyncRunning()) {
					activity.showLoading();
					new Thread(new BaseActivityTask(activity)).start();
				}
				break;
			case 0xF104:
				// Same guard as 0xF103: nothing happens while codes are awaited or when no sync is
				// running.
				if (!activity.isWaitingForCodes() && activity.isSyncRunning()) {
					SyncAction.cancel();
					DownloadServiceClient.queryStatus();
				}
				break;
			default:
				break;
			}
		} catch (Throwable t) {}
	}
}
