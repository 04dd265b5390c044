/*
 * Forwards individual sync results to the download list's handler; completion of the whole sync
 * triggers nothing.
 */
package jp.co.seldevex.eps.ebook_app.android;

import jp.co.seldevex.eps.ebook_app.android.action.SyncAction;

/** 同期のリスナ */
class DownloadListSyncListener implements SyncAction.OnSyncListener {

	final DownloadListActivity activity;

	DownloadListSyncListener(DownloadListActivity activity) {
		this.activity = activity;
	}

	/**
	 * 全て完了
	 */
	@Override
	public void onAllExit() {

	}

	/**
	 * 一つでも完了
	 * @param iRunCode 実行結果コード
	 */
	@Override
	public void onOneExit(int iRunCode) {

		// Result 4 posts 2110 and result 128 posts 2120; the two checks are separate, and any
		// other code is ignored.
		if (iRunCode == 4) {
			activity.messageHandler.sendEmptyMessage(2110);
		}

		if (iRunCode == 128) {
			activity.messageHandler.sendEmptyMessage(2120);
		}
	}

}
