/*
 * Editor action listener for the search field: it handles only action id 3
 * (EditorInfo.IME_ACTION_SEARCH), submits the search when searchField exists, and reports the
 * action consumed even when searchField is null.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchActivity activity;

    SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if(actionId != 3) {
            return false;
        } else {
            if(this.activity.searchField != null) {
                this.activity.submitSearch();
            }

            return true;
        }
    }
}
