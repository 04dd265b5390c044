/*
 * Click listener that closes the content information screen by finishing the activity passed to
 * its constructor, which it keeps as a strong reference.
 */
package jp.co.seldevex.dnpiv.activity;

import android.view.View;

class ContentInfoCloseListener implements View.OnClickListener {
    final ContentInfoActivity activity;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティインスタンス
     */
    ContentInfoCloseListener(ContentInfoActivity activity) {
        this.activity = activity;
    }

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
