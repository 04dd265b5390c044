/*
 * Turns message codes posted to the add-to-my-list activity into calls on that activity. Code 9999
 * shows a confirm dialog with the text from obj and the signal from arg1. Code 9998 finishes the
 * activity. Codes with no case are ignored.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

/**
 * message handler class for AddContentMyListActivity.
 */
class AddContentMyListHandler extends Handler {

	final AddContentMyListActivity activity;

	/**
	 * constructor.
	 */
	AddContentMyListHandler(AddContentMyListActivity activity) {
		this.activity = activity;
	}

	/**
	 * overide handleMessage.
	 */
	@Override
	public void handleMessage(Message msg) {
		String message;
		int signal;

		try {

			switch (msg.what) {
			case 1100:
				activity.scrollToSection((String)msg.obj);
				break;

			case 1200:
				activity.updateSectionButtonVisibility();
				break;

			case 1300:
				activity.startAddContent();
				break;

			case 1400:
				activity.confirmCancel();
				break;

			case 9998:
				activity.finish();
				break;

			case 9999:
				message = (String)msg.obj;
				signal = msg.arg1;
				activity.showConfirmDialog(message, signal, activity.handler);
				break;

			}
		} catch (Throwable exception) {
			// message
			message = activity.getString(R.string.h_msg_err_unexpected);

			// Any throwable from a case ends up here. It passes 9998 as the dialog signal, the
			// same code this switch maps to finish().
			activity.showConfirmDialog(message, 9998, activity.handler);
		}
	}
}
