/*
 * Click listener that closes the help screen by finishing the activity handed to its constructor,
 * which it holds as a strong reference.
 */
package jp.co.seldevex.dnpiv.activity;

import android.view.View;

class HelpCloseListener implements View.OnClickListener {
    final HelpActivity activity;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティインスタンス
     */
    HelpCloseListener(HelpActivity activity) {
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
