/*
 * Maps message codes posted to the free-sheet detail activity onto its static helpers and instance
 * methods. Examples are building the detail view (1000), opening the purchase page (1100) and
 * launching the viewer for the current content (1200). A throwable inside a case becomes an
 * unexpected-error dialog signalled with 9998.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

/**
 * message handler class for DetailFreeSheetActivity.
 */
class DetailFreeSheetHandler extends Handler {

	final DetailFreeSheetActivity activity;

	/**
	 * constructor
	 */
	DetailFreeSheetHandler(DetailFreeSheetActivity activity) {
		this.activity = activity;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handleMessage(Message msg) {

		try {

			switch (msg.what) {
			case 1000:
				DetailFreeSheetActivity.initDetailView(activity);
				break;

			case 1100:
				DetailFreeSheetActivity.openPurchasePage(activity);
				break;

			// start for viewer launch.
			case 1200:
				activity.startLaunchTask(activity.content);
				break;

			case 3000:
				DetailFreeSheetActivity.refreshOptionMenu(activity);
				break;


			case 9999:
				activity.showConfirmDialog((String)msg.obj, msg.arg1, activity.handler);
				break;

			case 9998:
				activity.finish();
				break;
			}
		} catch (Throwable exception) {
			// message
			String str = activity.getString(R.string.h_msg_err_unexpected);

			activity.showConfirmDialog(str, 9998, activity.handler);
		}

		// Runs after every message, failed ones included, so the option menu reflects whatever the
		// case changed. It is skipped while toolbar is still null.
		if (activity.toolbar != null)
			activity.updateOptionMenu();
	}
}
