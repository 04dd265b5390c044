/*
 * Dispatches the info screen's message codes. Each code from 1100 to 2000, in steps of 100, opens
 * a screen, except 1600, which toggles the thumbnail check. 9998 finishes the activity and 9999
 * shows a dialog; unknown codes are ignored.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

class InfoHandler extends Handler {

	final InfoActivity activity;

	InfoHandler(InfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		try {

			switch (msg.what) {

			case 1100:
				activity.showRegistryActivity();
				break;

			case 1200:
				activity.showReleaseActivity();
				break;

			case 1300:
				activity.showSyncDownloadSetting();
				break;

			case 1400:
				activity.showDownloadFont();
				break;

			case 1500:
				activity.showContentDataSetting();
				break;

			case 1600:
				activity.toggleThumbnailCheck();
				break;

			case 1700:
				activity.showStartScreenSetting();
				break;

			case 1800:
				activity.showHelp();
				break;

			case 1900:
				activity.showLibrarySetting();
				break;

			case 2000:
				activity.showLicense();
				break;

			case 9998:
				activity.finish();
				break;

			case 9999:
				// obj must be the message String, and arg1 is passed on as the dialog's code; the
				// dialog's callbacks go to messageHandler3.
				activity.showConfirmDialog((String) msg.obj, msg.arg1, activity.messageHandler3);
				break;
			}

		} catch (Throwable e) {

			// Any Throwable from a branch becomes the unexpected-error dialog with code 9998, the
			// same code that finishes the activity in the switch above.
			activity.showConfirmDialog(activity.getString(R.string.h_msg_err_unexpected),
					9998, activity.messageHandler3);
		}

	}

}
