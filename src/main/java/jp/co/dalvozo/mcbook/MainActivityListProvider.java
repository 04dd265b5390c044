/*
 * Exposes MainActivity's bookmark list as the first list and its marker list as the second,
 * returning the activity's current list objects on each call.
 */
package jp.co.dalvozo.mcbook;

import java.util.List;

import jp.co.dalvozo.mcbook.sheetcallback.PageListProvider;

class MainActivityListProvider implements PageListProvider {
    final MainActivity activity;

    MainActivityListProvider(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public List getFirstList() {
        return activity.bookmarkList;
    }

    @Override
    public List getSecondList() {
        return activity.markerList;
    }
}
