/*
 * Forwards a click on the comment tab button to the tab list's comment handler along with the
 * clicked view.
 */
package jp.co.gartevex.ttt.luna;

import android.view.View;

class CommentTabButtonClickListener implements View.OnClickListener {
    final TTTTabList tabList;

    CommentTabButtonClickListener(TTTTabList tabList) {
        this.tabList = tabList;
    }

    @Override
    public void onClick(View v) {
        tabList.handleComment(v);
    } //onClick
}
