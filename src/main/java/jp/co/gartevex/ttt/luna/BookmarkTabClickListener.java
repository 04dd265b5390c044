/*
 * Forwards a click on a bookmark tab view to the tab list's bookmark handler, passing the clicked
 * view along.
 */
package jp.co.gartevex.ttt.luna;

import android.view.View;

class BookmarkTabClickListener implements View.OnClickListener {
    final TTTTabList tabList;

    BookmarkTabClickListener(TTTTabList tabList) {
        this.tabList = tabList;
    }

    @Override
    public void onClick(View v) {
        tabList.handleBookmark(v);
    } //onClick
}
