/*
 * Forwards a click on the comment tab to the tab list's comment handler, passing along the clicked
 * view.
 */
package jp.co.gartevex.ttt.luna;

import android.view.View;

class CommentTabClickListener implements View.OnClickListener {
    final TTTTabList tabList;

    CommentTabClickListener(TTTTabList tabList) {
        this.tabList = tabList;
    }

    @Override
    public void onClick(View v) {
        tabList.handleComment(v);
    } //onClick
}
