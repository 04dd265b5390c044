/*
 * Runnable that blocks until the activity's sync thread, if one is set, has ended, and then asks
 * the activity to send its finish message.
 */
package jp.co.seldevex.dnpiv.activity;

/**
 * 同期処理スレッドの終了を待機するためのクラス。
 *
 */
class PageLoadWaiter implements Runnable {
    final PageViewActivity activity;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティインスタンス
     */
    PageLoadWaiter(PageViewActivity activity) {
        this.activity = activity;
    }

    /* (非 Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Holding syncLock during the join keeps other blocks synchronized on it waiting until the
        // thread ends; an interrupt ends the wait early, and the finish message is still sent.
        synchronized (activity.syncLock) {
            // 同期処理スレッドの終了を待機する。
            if (activity.syncThread != null) {
                try {
                    activity.syncThread.join();
                }
                catch (InterruptedException ie) {

                }
            }
        }

        activity.sendFinishMessage();
    }
}
