/*
 * Turns a tap on the view with id h_download_font_shueitai_dwonload into empty message 3100 on the
 * activity's messageHandler2; taps on any other view do nothing.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

import jp.booksmart.bookers.R;

class DownloadFontClickListener implements View.OnClickListener {

	final DownloadFontActivity activity;

	DownloadFontClickListener(DownloadFontActivity activity,
			DownloadFontMessageHandler messageHandler) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.h_download_font_shueitai_dwonload) {
			activity.messageHandler2.sendEmptyMessage(3100);
		}
	}
}
