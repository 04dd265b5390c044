/*
 * From the quick-action popup, posts 2001 carrying the currently selected item and closes the
 * popup.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;
import android.view.View;

class MyListSummaryEditActionListener implements View.OnClickListener {

	final MyListSummaryActivity activity;

	MyListSummaryEditActionListener(MyListSummaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// selectedItem is read at click time, so later changes to that field don't affect this
		// message.
		Message m2 = activity.handler.obtainMessage(2001, activity.selectedItem);
		activity.handler.sendMessage(m2);
		activity.quickActionPopup.dismiss();
	}

}
