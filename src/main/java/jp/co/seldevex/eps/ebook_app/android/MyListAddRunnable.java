/*
 * Saves my-list choices for one book: each expanded adapter row writes its selected state as a
 * flag for activity.bookId, then 9998 is sent on success. A ParseFailure instead sends message
 * 9999 with the built error text and 9998 as arg1. Caches are cleared and progress is dismissed
 * whatever the outcome.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;
import android.widget.Adapter;

import app.common.ParseFailure;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

class MyListAddRunnable implements Runnable {

	final MyListAddDialogActivity activity;

	MyListAddRunnable(MyListAddDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			DownloadServiceClient.clearSessions();

			final Adapter adapter = activity.adapter;
			// The null check sits in the loop condition, so a null adapter skips straight to
			// sending 9998.
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				MyListAddDialogAdapter adapterItem =
						(MyListAddDialogAdapter) adapter.getItem(i);

				// Collapsed rows keep their stored flag unchanged.
				if (!adapterItem.isExpanded()) {
					continue;
				}

				adapterItem.getItem().updateFlag(activity.getApplicationContext(),
						activity.bookId, adapterItem.isSelected());
			}

			activity.handler.sendEmptyMessage(9998);

		} catch (ParseFailure e) {
			String message =
					AppActions.buildErrorMessage(activity,
							activity.getString(R.string.h_msg_fail_addcontent_add),
							e.getErrorCode(), null);

			// arg1 9998 is the code handed on to the confirm dialog; the error text rides in obj.
			Message newMsg = activity.handler.obtainMessage(
					9999,
					9998, 0, message);
			activity.handler.sendMessage(newMsg);

		} finally {
			DownloadServiceClient.clearCache();
			activity.dismissProgress();
		}
	}
}
