/*
 * Polls on the index activity's handler until the book engine is initialised, the book is open and
 * the activity has focus, then builds the index list once. Each failed check reschedules itself
 * after CHECK_INTERVAL. After more than 30 failed checks it stops without building the list.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import jp.co.welrirel.android.utility.LogManager;

class IndexBookOpenCheckTask implements Runnable {
	final IndexActivity indexActivity;
	IndexBookOpenCheckTask(IndexActivity activity) {indexActivity=activity;}

	/**
	 * Counts reschedules. It is tested before readiness, so the run after the 31st failed check
	 * gives up.
	 */
	private int cnt = 0;
	public void run(){
		String logstr = "";

		// Giving up skips the readiness test entirely, even if the book has become ready by then.
		if(cnt > 30){	// リトライ上限超過
			// 繰り返し処理終了
			indexActivity.handler.removeCallbacks(indexActivity.runnable);
			logstr = "startBookOpenCheck retry over";
		} else if( ViewerActivity.isXmdfInitialized() && ViewerActivity.isXmdfBookOpened() && indexActivity.isFocused) {
			// 目次リストの作成
			indexActivity.createIndexListItems();
			// 繰り返し処理終了
			indexActivity.handler.removeCallbacks(indexActivity.runnable);
			logstr = "startBookOpenCheck createIndexListItems() called";
		} else {
			cnt++;
			// 再処理
			indexActivity.handler.postDelayed(this, IndexActivity.CHECK_INTERVAL);
			// ログ出力
			LogManager.log("startBookOpenCheck ViewerActivity.isXmdfInitialized()=" + ViewerActivity.isXmdfInitialized() );
			logstr = "startBookOpenCheck ViewerActivity.isXmdfBookOpened)=" + ViewerActivity.isXmdfBookOpened();
		}
		LogManager.log(logstr);
	}
}
