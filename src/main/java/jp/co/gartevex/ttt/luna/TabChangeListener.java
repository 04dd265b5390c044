/*
 * Restyles the tab bar when the selected tab changes. The chosen tab's label turns white, its
 * disabler overlay is hidden and its side margins become 0. Every other tab shows its disabler and
 * gets 1-pixel side margins. The new index is then saved as lastSelectTab.
 */
package jp.co.gartevex.ttt.luna;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;

import app.reader.ids.ResourceIds;

class TabChangeListener implements TabHost.OnTabChangeListener {
    final TTTTabList tabList;

    TabChangeListener(TTTTabList tabList) {
        this.tabList = tabList;
    }

    @Override
    public void onTabChanged(String tabId) {

        // Tab ids must be decimal indexes into tabLabels and tabItemViews. A non-numeric id throws
        // NumberFormatException, and an out-of-range one throws on the array access.
        int index = Integer.parseInt(tabId);

        //TABのラベルの文字色を白に変更
        tabList.tabLabels[index].setTextColor(Color.WHITE);

        //選択されたタブ以外のタブは無効表示にしてマージンを付ける
        for (int i = 0; i < tabList.tabItemViews.length; i++) {
            LinearLayout ll;
            ViewGroup.MarginLayoutParams params;
            if (i == index) {
                tabList.tabItemViews[i].findViewById(ResourceIds.vj_fl_tab_item_disabler).setVisibility(View.GONE);

                ll = (LinearLayout)tabList.tabItemViews[i].findViewById(ResourceIds.vj_ll_tab_item);
                params = (ViewGroup.MarginLayoutParams)ll.getLayoutParams();
                params.leftMargin = 0;
                params.rightMargin = 0;
            } else {
                tabList.tabItemViews[i].findViewById(ResourceIds.vj_fl_tab_item_disabler).setVisibility(View.VISIBLE);

                ll = (LinearLayout)tabList.tabItemViews[i].findViewById(ResourceIds.vj_ll_tab_item);
                params = (ViewGroup.MarginLayoutParams)ll.getLayoutParams();
                params.leftMargin = 1;
                params.rightMargin = 1;
            }
            // Setting the params back on the view is what makes the changed margins take effect in
            // layout.
            ll.setLayoutParams(params);
        } //end for

        //タブ選択状態の保存
        tabList.lastSelectTab = index;
    }
}
