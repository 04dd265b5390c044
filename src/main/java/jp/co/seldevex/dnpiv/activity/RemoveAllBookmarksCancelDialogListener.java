package jp.co.seldevex.dnpiv.activity;

import app.pageloader.LoadCallback;

class RemoveAllBookmarksCancelDialogListener implements LoadCallback {
    final PageViewActivity activity;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティインスタンス
     */
    RemoveAllBookmarksCancelDialogListener(PageViewActivity activity) {
        this.activity = activity;
    }

    /* (非 Javadoc)
     * @see app.pageloader.LoadCallback#onComplete()
     */
    @Override
    public void onComplete() {
        // Posted rather than called directly, so the work runs on uiHandler's thread.
        activity.uiHandler.sendEmptyMessage(4214);
    }
}
