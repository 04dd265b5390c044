/*
 * Maps messages for a font screen onto activity calls: 1100 requests a download update, 1200 skips
 * the download, 1300 dismisses progress, 9998 finishes, and 9999 shows a confirm dialog built from
 * msg.obj and msg.arg1, routed to resultHandler. Unknown codes pass through the switch untouched.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

class DownloadShueitaiFontHandler extends Handler {

	final DownloadShueitaiFontActivity activity;

	DownloadShueitaiFontHandler(DownloadShueitaiFontActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1100:
				activity.requestDownloadUpdate();
				break;
			case 1200:
				activity.skipDownload();
				break;
			case 1300:
				activity.dismissProgress();
				break;
			case 9999:
				activity.showConfirmDialog((String)msg.obj,
						msg.arg1, activity.resultHandler);
				break;
			case 9998:
				activity.finish();
				break;
			}

		} catch(Throwable t) {
			// Any Throwable, including a ClassCastException when a 9999 message carries a
			// non-String obj, becomes the unexpected-error dialog tagged 9998.
			activity.showConfirmDialog(
					activity.getString(R.string.h_msg_err_unexpected),
					9998,
					activity.resultHandler);
		}
	}

}
