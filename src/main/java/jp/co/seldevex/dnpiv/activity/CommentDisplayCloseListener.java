/*
 * Click listener that closes the comment display screen by finishing the activity given to its
 * constructor. It keeps a strong reference to that activity for as long as the listener lives.
 */
package jp.co.seldevex.dnpiv.activity;

import android.view.View;

class CommentDisplayCloseListener implements View.OnClickListener {
    final CommentDisplayActivity activity;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティインスタンス
     */
    CommentDisplayCloseListener(CommentDisplayActivity activity) {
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
