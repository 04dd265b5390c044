/*
 * Click listener that closes the tab list screen by finishing the activity given to its
 * constructor, which it holds as a strong reference.
 */
package jp.co.seldevex.dnpiv.activity;

import android.view.View;

class TabListCloseListener implements View.OnClickListener {
    final TabListActivity activity;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティインスタンス
     */
    TabListCloseListener(TabListActivity activity) {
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
