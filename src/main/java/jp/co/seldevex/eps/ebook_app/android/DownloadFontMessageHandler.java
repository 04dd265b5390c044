/*
 * Main-thread message router for the font download screen. It turns each code from 3000 to 3400
 * into one activity call, and 9998 into finish.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

class DownloadFontMessageHandler extends Handler {
	final DownloadFontActivity activity;
	
	DownloadFontMessageHandler(DownloadFontActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			default:
				break;
			case 3000:
				this.activity.updateLayoutVisibility();
				break;
			case 3100:
				this.activity.requestDownloadUpdate();
				break;
			case 3200:
				this.activity.showDeleteFontDialog();
				break;
			case 3300:
				this.activity.deleteFont();
				break;
			case 3400:
				this.activity.showErrorDialog();
				break;
			case 9998:
				this.activity.finish();
				break;
			case 9999:
				// Code 9999 shows a confirm dialog with the text from obj and the follow-up code
				// from arg1.
				this.activity.showConfirmDialog((String) msg.obj, msg.arg1, this.activity.messageHandler2);
				break;
			}
		} catch (Throwable t) {
			// Any Throwable ends in a dialog with the unexpected-error text and code 9998, the
			// code that the switch above handles by finishing the activity.
			this.activity.showConfirmDialog(this.activity.getString(R.string.h_msg_err_unexpected), 9998, this.activity.messageHandler2);
		}
	}
}
