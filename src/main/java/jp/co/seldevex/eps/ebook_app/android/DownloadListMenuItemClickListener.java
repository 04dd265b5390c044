/*
 * Toolbar menu listener for the download list that passes items to the activity's
 * handleMenuItemClick after a double-tap check, and always reports the click as consumed.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

class DownloadListMenuItemClickListener implements Toolbar.OnMenuItemClickListener {

    final DownloadListActivity activity;

    DownloadListMenuItemClickListener(final DownloadListActivity activity) {
        this.activity = activity;
    }



    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        if(this.activity.isNotDoubleTap()){
            activity.handleMenuItemClick(item);
        }
        return true;
    }
}
