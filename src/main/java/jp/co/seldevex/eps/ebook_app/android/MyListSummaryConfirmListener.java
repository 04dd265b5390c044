/*
 * When the dialog button is clicked, posts code 3002 to the summary activity's handler. The
 * message object is the row view captured at construction, whichever button is pressed.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Message;

/**
 * Listener class for MyListSummaryActivity
 * 
 */
class MyListSummaryConfirmListener implements OnClickListener {

	final MyListSummaryActivity activity;

	final MyListSummaryRowView item;

	MyListSummaryConfirmListener(MyListSummaryActivity activity, MyListSummaryRowView item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		Message message = activity.handler.obtainMessage(3002, item);
		activity.handler.sendMessage(message);
	}
}
