/*
 * Runnable that redraws the page viewer by passing the offset from
 * currentPageInfo.getOffsetForBind to showPage, so currentPageInfo must be set before it runs.
 */
package jp.co.seldevex.dnpiv.activity;

class PageViewUpdateRunnable implements Runnable {
    final PageViewActivity activity;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティインスタンス
     */
    PageViewUpdateRunnable(PageViewActivity activity) {
        this.activity = activity;
    }

    /* (非 Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        activity.showPage(activity.currentPageInfo.getOffsetForBind());
    }
}
