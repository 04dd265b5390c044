package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

/**
 * 遅延ポストタイマーのコールバック。
 */
class DelayedPostRunnable implements Runnable {
    final ViewerActivity viewer;

    /**
     * コンストラクタ
     * 
     * @param parent
     *            親クラス
     */
    DelayedPostRunnable(ViewerActivity parent) {
        viewer = parent;
    }

    /**
     * ハンドラに処理をポストする。
     */
    public void run() {
        // Does no work itself; each run hands a new SyncMessageAnimationTask to the viewer's handler.
        viewer.handler.post(new SyncMessageAnimationTask(this));
    }

    /**
     * 親クラスを返す。
     */
    ViewerActivity getViewerActivity() {
        return viewer;
    }
}
