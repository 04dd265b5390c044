/*
 * Load callback that, when the page loader reports its retry limit reached, posts code 4214 to the
 * activity's uiHandler; PageViewHandler maps that code to the failed-display dialog.
 */
package jp.co.seldevex.dnpiv.activity;

import app.pageloader.LoadCallback;

class PageViewCallback implements LoadCallback {
    final PageViewActivity activity;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティインスタンス
     */
    PageViewCallback(PageViewActivity activity) {
        this.activity = activity;
    }

    /* (非 Javadoc)
     * @see app.pageloader.LoadCallback#onRetryLimitReached()
     */
    @Override
    public void onRetryLimitReached() {
        activity.uiHandler.sendEmptyMessage(4214);
    }
}
