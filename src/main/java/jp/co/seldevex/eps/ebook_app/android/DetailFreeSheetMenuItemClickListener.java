/*
 * Toolbar menu listener for the free-sheet detail screen that forwards the item to the activity's
 * static handleMenuItemClick, but only when isNotDoubleTap allows it.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

/**
 * Menu item click listener for DetailFreeSheetActivity.
 *
 */
class DetailFreeSheetMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
    final DetailFreeSheetActivity activity;

    /**
     * Constructs listener for DetailFreeSheetActivity.
     * 
     * @param activity activity
     */
    DetailFreeSheetMenuItemClickListener(final DetailFreeSheetActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        if (activity.isNotDoubleTap()) {
            DetailFreeSheetActivity.handleMenuItemClick(activity, item);
        }
        // Returns true even for ignored taps, so the toolbar treats every click as consumed.
        return true;
    }
}
