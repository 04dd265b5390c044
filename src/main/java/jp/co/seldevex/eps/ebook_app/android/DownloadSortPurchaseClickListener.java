/*
 * Handles the purchase-order entry of the download list's sort popup. It relabels the sort button,
 * closes the popup, sets listMode to 100 and posts code 1010 with 500L as its object to the action
 * handler.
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
class DownloadSortPurchaseClickListener implements OnClickListener {

	final DownloadListActivity activity;

	DownloadSortPurchaseClickListener(DownloadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// update button label
		activity.m_btnSortMenu.setText(activity.getString(R.string.h_quick_action_sort_purchase));

		// close popup
		activity.m_HorizontalQuickAction.dismiss();

		// set sort mode
		activity.listMode = 100;
		// The row order changes, so the saved scroll position is reset to 0 rather than kept from
		// the old order.
		activity.scrollPosition = 0;

		// draw list
		Message message = activity.actionHandler.obtainMessage(1010, Long.valueOf(500L));
		activity.actionHandler.sendMessage(message);
	}
}
