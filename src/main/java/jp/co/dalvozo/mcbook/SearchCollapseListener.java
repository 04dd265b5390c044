/*
 * Collapsing the search action view ends the search screen: the current query text is stored in
 * searchWord and passed to finishWithResult with -1 for both numbers. Expanding is always allowed.
 */
package jp.co.dalvozo.mcbook;

import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

class SearchCollapseListener implements MenuItemCompat.OnActionExpandListener {
    final SearchTextActivity activity;

    SearchCollapseListener(SearchTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        this.activity.searchWord = this.activity.searchView.getQuery().toString();

        this.activity.finishWithResult(-1, -1, this.activity.searchWord);
        // Returning false keeps the action view from collapsing.
        return false;
    }
}
