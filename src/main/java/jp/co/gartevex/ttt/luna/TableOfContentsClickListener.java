/*
 * Forwards a click on a table-of-contents tab button to the tab list's handler, together with the
 * clicked view.
 */
package jp.co.gartevex.ttt.luna;

import android.view.View;

/* 目次タブのボタンに対して処理を設定 */
class TableOfContentsClickListener implements View.OnClickListener {
    final TTTTabList tabList;

    TableOfContentsClickListener(TTTTabList tabList) {
        this.tabList = tabList;
    }

    @Override
    public void onClick(View v) {
        tabList.handleTableOfContents(v);
    } //onClick
}
