/*
 * Tracks the query typed in the SearchView. The voice search item is shown only while the query is
 * null or empty. Submitting a non-empty query runs searchText, then showResults.
 */
package jp.co.dalvozo.mcbook;

import androidx.appcompat.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final SearchTextActivity activity;

    SearchQueryListener(SearchTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        this.activity.searchWord = query;

        this.activity.voiceSearchItem.setVisible(false);
        if (this.activity.searchWord == null || this.activity.searchWord.length() == 0) {
            this.activity.voiceSearchItem.setVisible(true);
        }

        // false lets the SearchView apply its own handling of the change too.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        this.activity.searchWord = query;

        if (this.activity.searchWord != null && this.activity.searchWord.length() != 0) {
            this.activity.searchText();
            this.activity.showResults();
        }

        // true consumes every submit, even an empty one, so the SearchView runs no default action.
        return true;
    }
}
