/*
 * Starts a page turn and then restarts the indicator animation. Any running indicator animation is
 * stopped first and the parent activity animates the page. The indicator task is created lazily,
 * and the indicator start runnable is posted to the view's handler.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

/** ページアニメーションとインジケータアニメーションの開始 */
class PageAnimationRunnable implements Runnable {
    final XmdfView view;

    /**
     * コンストラクタ
     * 
     * @param parent
     *            親クラス
     */
    PageAnimationRunnable(XmdfView parent) {
        view = parent;
    }

    /**
     * ページアニメーション処理開始
     */
    public void run() {
        if (view.indicatorAnimeEvent != null) {
            // The old indicator animation is stopped before the page animation starts, so they
            // never run at once.
            view.indicatorAnimeEvent.stop();
        }
        if (view.parentActivity != null) {
            view.parentActivity.pageAnimetion(view.mIsNext, view.mIsDirection);
        }
        if (view.indicatorAnimeEvent == null) {
            // The task is created before the start runnable is posted below, so that runnable
            // finds a non-null task.
            view.indicatorAnimeEvent = new IndicatorAnimationTask(view);
        }
        if (view.mHandler != null) {
            // The start is posted rather than run directly, so it executes on a later handler turn
            // after this page animation call returns.
            view.mHandler.post(view.mStartIndicatorRunnable);
        }
    }

}
