/*
 * Stops downloads and waits, drops pending messages, then queues 1410 before 1211 on one handler,
 * so downloads are cancelled before auto sync starts.
 */
package jp.co.seldevex.eps.ebook_app.android;

class DownloadListSyncTask implements Runnable {
	final DownloadListActivity activity;
	
	DownloadListSyncTask(DownloadListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		this.activity.stopDownloadAndWait();
		this.activity.cancelPendingMessages();
		this.activity.actionHandler.sendEmptyMessage(1410);
		this.activity.dismissLoading();
        this.activity.actionHandler.sendEmptyMessage(1211);
	}
}
