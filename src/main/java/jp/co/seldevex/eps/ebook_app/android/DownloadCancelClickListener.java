/*
 * Click handler for the download progress cancel button: a click on that button posts code 2001 to
 * the activity's pollHandler, and clicks from any other view do nothing.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

import jp.booksmart.bookers.R;

class DownloadCancelClickListener implements View.OnClickListener {
	final DownloadContentsBaseActivity activity;
	
	DownloadCancelClickListener(DownloadContentsBaseActivity activity, DownloadContentsHandler handler) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.h_btn_custom_progress_cancel_cancel) {
            this.activity.pollHandler.sendEmptyMessage(2001);
		}
	}

}
