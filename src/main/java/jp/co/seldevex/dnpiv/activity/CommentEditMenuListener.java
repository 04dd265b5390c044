/*
 * Toolbar menu listener for the comment edit screen: only the save item does anything, calling the
 * activity's static save routine, and every click is reported as handled by returning true.
 */
package jp.co.seldevex.dnpiv.activity;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.reader.ids.ResourceIds;

class CommentEditMenuListener implements Toolbar.OnMenuItemClickListener {
    final CommentEditActivity activity;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティインスタンス
     */
    CommentEditMenuListener(CommentEditActivity activity) {
        this.activity = activity;
    }

    /* (非 Javadoc)
     * @see androidx.appcompat.widget.Toolbar.OnMenuItemClickListener#onMenuItemClick(android.view.MenuItem)
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == ResourceIds.v_dnpiv_toolbar_menu_comment_save) {
            CommentEditActivity.saveComment(activity);
        }

        return true;
    }
}
