/*
 * Forwards a click on the marker tab to the tab list's marker handler, passing the clicked view.
 */
package jp.co.gartevex.ttt.luna;

import android.view.View;

class MarkerTabClickListener implements View.OnClickListener {
    final TTTTabList tabList;

    MarkerTabClickListener(TTTTabList tabList) {
        this.tabList = tabList;
    }

    @Override
    public void onClick(View v) {
        tabList.handleMarker(v);
    } //onClick
}
