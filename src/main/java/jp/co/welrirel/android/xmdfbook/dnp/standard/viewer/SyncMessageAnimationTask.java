/*
 * Runnable that calls dspSyncMessageAnimation on the ViewerActivity held by a DelayedPostRunnable.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

/**
 * 同期中の状態表示メッセージアニメーションタスククラス.<br>
 */
class SyncMessageAnimationTask implements Runnable {
	/** 遅延ポスト. */
	private final DelayedPostRunnable delayedPostRunnable;

    /**
     * コンストラクタ.<br>
     *
     * @param dpr 遅延ポスト
     */
	SyncMessageAnimationTask(final DelayedPostRunnable dpr) {
		super();
		delayedPostRunnable = dpr;
	}

	/**
	 * 実行処理.<br>
	 */
	@Override
    public void run() {
		// The activity is fetched at run time rather than stored here, so each run uses whatever
		// getViewerActivity returns then.
		ViewerActivity va = delayedPostRunnable.getViewerActivity();
		va.dspSyncMessageAnimation();
	}
}
