/*
 * Routes messages to a font-download screen: 1100 starts the download, 9998 finishes the activity,
 * and 9999 shows a confirm dialog with msg.obj as its text and msg.arg1 as its code, targeting
 * updateHandler. Other codes are ignored.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

class DownloadFontHandler extends Handler {

	final DownloadFontBaseActivity activity;

	DownloadFontHandler(DownloadFontBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1100:
				activity.startDownload();
				break;
			case 9998:
				activity.finish();
				break;
			case 9999:
				activity.showConfirmDialog((String)msg.obj,
						msg.arg1, activity.updateHandler);
				break;
			}

		} catch(Throwable t) {
			// Any failure shows the unexpected-error text with code 9998, the code this switch
			// maps to finish().
			activity.showConfirmDialog(
					activity.getString(R.string.h_msg_err_unexpected),
					9998,
					activity.updateHandler);
		}
	}
}
