/*
 * Click listener that asks the comment edit screen to confirm exit rather than finishing it
 * outright, keeping a strong reference to the activity it was built with.
 */
package jp.co.seldevex.dnpiv.activity;

import android.view.View;

class CommentEditClickListener implements View.OnClickListener {
    final CommentEditActivity activity;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティインスタンス
     */
    CommentEditClickListener(CommentEditActivity activity) {
        this.activity = activity;
    }

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        activity.confirmExit();
    }
}
