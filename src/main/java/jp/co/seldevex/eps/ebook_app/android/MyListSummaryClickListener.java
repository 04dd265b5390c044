/*
 * Queues 9998 on the handler, then opens the store with a null argument.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

class MyListSummaryClickListener implements View.OnClickListener {

	final MyListSummaryActivity activity;

	MyListSummaryClickListener(MyListSummaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The message is only queued, so if the handler runs on this UI thread, openStore executes
		// before 9998 is handled.
		activity.handler.sendEmptyMessage(9998);
		activity.openStore(null);
	}
	
}
