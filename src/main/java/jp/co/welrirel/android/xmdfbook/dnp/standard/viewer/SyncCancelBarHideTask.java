/*
 * Runnable that hides the sync message bar through ViewerActivity.endSyncBarDisplay and then sets
 * syncMessageTimer to null.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

/**
 * 同期メッセージバー非表示タスククラス.<br>
 */
class SyncCancelBarHideTask implements Runnable {
	/** 外部クラス. */
	private final ViewerActivity viewerActivity;

	/**
	 * コンストラクタ.<br>
	 *
	 * @param va 外部クラス
	 */
	SyncCancelBarHideTask(final ViewerActivity va) {
		super();
		viewerActivity = va;
	}

	/**
	 * 実行処理.<br>
	 */
	@Override
	public void run() {
		viewerActivity.endSyncBarDisplay();
		// The field is cleared only after the hide call, so it stays set until the bar has been
		// hidden.
		viewerActivity.syncMessageTimer = null;
	}
}
