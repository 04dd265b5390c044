/*
 * Routes messages from a free-sheet line screen. 1100 moves to the section named by msg.obj, and
 * 2100 refreshes the section button; both go through static FreeSheetLineActivity methods that
 * take the activity explicitly. 9999 shows a confirm dialog through handler2, and 9998 finishes.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

class FreeSheetLineHandler extends Handler {

	final FreeSheetLineActivity activity;

	FreeSheetLineHandler(FreeSheetLineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1100:
				FreeSheetLineActivity.moveToSection(activity, (String)msg.obj);
				break;
			case 2100:
				FreeSheetLineActivity.updateSectionButton(activity);
				break;

			case 9999:
				activity.showConfirmDialog((String)msg.obj,
						msg.arg1, activity.handler2);
				break;
			case 9998:
				activity.finish();
				break;
			}

		} catch (Throwable t) {
			// Errors become the unexpected-error dialog with code 9998, which finishes the
			// activity here.
			activity.showConfirmDialog(
					activity.getString(R.string.h_msg_err_unexpected),
					9998,
					activity.handler2);
		}
	}
}
