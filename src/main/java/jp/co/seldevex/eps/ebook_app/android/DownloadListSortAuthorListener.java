/*
 * Sort popup listener that switches the download list to list mode 102. It relabels the sort
 * button, closes the quick-action popup, resets the scroll position to zero and posts action
 * message 1010 with a Long 500 as its object.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;
import android.view.View;

import jp.booksmart.bookers.R;

class DownloadListSortAuthorListener implements View.OnClickListener {

    final DownloadListActivity activity;

    DownloadListSortAuthorListener(final DownloadListActivity dlActivity) {
        this.activity = dlActivity;
    }

    @Override
    public void onClick(final View view) {
        this.activity.m_btnSortMenu.setText(this.activity.getString(R.string.h_quick_action_sort_author));
        this.activity.m_HorizontalQuickAction.dismiss();
        this.activity.listMode = 102;
        this.activity.scrollPosition = 0;
        final Message msg = this.activity.actionHandler.obtainMessage(1010, Long.valueOf(500L));
        this.activity.actionHandler.sendMessage(msg);
    }

}
