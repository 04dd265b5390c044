/*
 * Toolbar menu listener for the comment display screen that sends the edit item to the comment
 * editor and the delete item to a delete confirmation, both through static methods on the
 * activity.
 */
package jp.co.seldevex.dnpiv.activity;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.reader.ids.ResourceIds;

class CommentDisplayMenuListener implements Toolbar.OnMenuItemClickListener {
    final CommentDisplayActivity activity;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティインスタンス
     */
    CommentDisplayMenuListener(CommentDisplayActivity activity) {
        this.activity = activity;
    }

    /* (非 Javadoc)
     * @see androidx.appcompat.widget.Toolbar.OnMenuItemClickListener#onMenuItemClick(android.view.MenuItem)
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == ResourceIds.v_dnpiv_toolbar_menu_comment_edit) {
            CommentDisplayActivity.openCommentEdit(activity);
        }
        if (item.getItemId() == ResourceIds.v_dnpiv_toolbar_menu_comment_delete) {
            CommentDisplayActivity.confirmDeleteComment(activity);
        }

        // True is returned for every item, including one matching neither id, so each click is
        // reported as handled.
        return true;
    }
}
