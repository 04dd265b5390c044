/*
 * Handles the title-order entry of the download list's sort popup. It follows the same steps as
 * the purchase-order listener but sets listMode to 101 and uses the title label.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import jp.booksmart.bookers.R;

/**
 * Listener class for DownloadListActivity
 * 
 */
class DownloadSortTitleClickListener implements OnClickListener {

	final DownloadListActivity activity;

	DownloadSortTitleClickListener(DownloadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// update button label
		activity.m_btnSortMenu.setText(activity.getString(R.string.h_quick_action_sort_title));

		// close popup
		activity.m_HorizontalQuickAction.dismiss();

		// set sort mode
		activity.listMode = 101;
		// Resets the saved scroll position to 0, because the old position belonged to a different
		// row order.
		activity.scrollPosition = 0;

		// draw list
		Message message = activity.actionHandler.obtainMessage(1010, Long.valueOf(500L));
		activity.actionHandler.sendMessage(message);
	}
}
