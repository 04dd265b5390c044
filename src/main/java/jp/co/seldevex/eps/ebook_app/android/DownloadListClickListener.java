/*
 * Click listener for a DownloadListActivity that opens the store with a null argument on any
 * click.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

class DownloadListClickListener implements View.OnClickListener {
	final DownloadListActivity activity;
	
	DownloadListClickListener(DownloadListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.openStore(null);
	}

}
