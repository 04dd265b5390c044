/*
 * Forwards clicks on the detail screen's read button and my-list button to the activity's handler
 * as empty messages with codes 2100 and 2400. Clicks from any other view are ignored.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;
import android.view.View.OnClickListener;

import jp.booksmart.bookers.R;

/**
 * listener class for DetailContentActivity
 */
class DetailContentClickListener implements OnClickListener {

	final DetailContentActivity activity;

	DetailContentClickListener(DetailContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int signal = 0;

		switch(v.getId()) {
		case R.id.h_detail_content_read:
			signal = 2100;
			activity.handler.sendEmptyMessage(signal);
			break;

		case R.id.h_detail_content_mylist:
			signal = 2400;
			activity.handler.sendEmptyMessage(signal);
			break;

		default:
			break;
		}
	}
}
