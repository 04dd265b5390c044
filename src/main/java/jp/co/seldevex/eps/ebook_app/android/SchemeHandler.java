/*
 * Dispatches scheme-launch messages to SchemeActivity for startup, state check, download start,
 * registration, opening the shelf, showing a message, cancel, a confirm dialog and finishing.
 * Unknown codes are ignored.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

class SchemeHandler extends Handler {

	final SchemeActivity activity;

	SchemeHandler(SchemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		try {
			switch (msg.what) {

			case 1100:
				SchemeActivity.initializeApplication(activity);
				break;

			case 1200:
				SchemeActivity.checkSchemeState(activity);
				break;

			case 1300:
				SchemeActivity.startDownloadIfReady(activity);
				break;

			case 1400:
				SchemeActivity.startRegistry(activity);
				break;

			case 1600:
				activity.openEBookShelf(null);
				break;

			case 2100:
				activity.showMessage((String) msg.obj);
				break;

			case 2200:
				activity.cancelDownload();
				break;

			case 2300:
				// obj must be the dialog text String; arg1 becomes the dialog code, and the
				// dialog's callbacks go to handler5.
				activity.showConfirmDialog((String) msg.obj, msg.arg1, activity.handler5);
				break;

			case 9998:
				activity.finish();
				break;
			}

		} catch (Throwable e) {

			// Any Throwable becomes the unexpected-error dialog with 9998, the code that finishes
			// this activity in the switch above.
			activity.showConfirmDialog(activity.getString(R.string.h_msg_err_unexpected),
					9998, activity.handler5);
		}
	}

}
