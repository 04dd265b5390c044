/*
 * Timer task that hides the sync bar and nulls the activity's timer reference, so afterwards no
 * pending hide is recorded.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

class SyncBarHideTask implements Runnable {
	final ViewerActivity viewerActivity;
	SyncBarHideTask(ViewerActivity activity) {viewerActivity=activity;}
	public void run() {
		// 同期バーを隠す
		viewerActivity.endSyncBarDisplay();
		// タイマー参照をクリア
		viewerActivity.syncMessageTimer = null;
	}
}
