/*
 * Forwards toolbar menu clicks to DetailContentActivity and drops the clicks that the activity's
 * double-tap check rejects.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

class DetailMenuItemListener implements Toolbar.OnMenuItemClickListener {

    // ------------------------------------------------------------------------
    // <変数>
    // ------------------------------------------------------------------------

    // アプリケーションインスタンス
    final DetailContentActivity activity;


    // ------------------------------------------------------------------------
    // <クラス設定値>
    // ------------------------------------------------------------------------

    /**
     * コンストラクター
     */
    DetailMenuItemListener(final DetailContentActivity parent) {

        activity = parent;

        return;
    }


    // ------------------------------------------------------------------------
    // <メニューアイテムクリックリスナー>
    // ------------------------------------------------------------------------

    /**
     * メニューアイテムクリックリスナーとして動作する
     * <BR><BR>
     * @param item Menu
     * @return Boolean
     */
    @Override
    public boolean onMenuItemClick(final MenuItem item) {

        // isNotDoubleTap decides whether this click counts; a rejected click never reaches
        // handleMenuItemClick.
        if (activity.isNotDoubleTap()) {
            activity.handleMenuItemClick(item);
        }

        // true is returned even for a filtered click, so the toolbar treats every click as
        // consumed.
        return true;
    }
}
