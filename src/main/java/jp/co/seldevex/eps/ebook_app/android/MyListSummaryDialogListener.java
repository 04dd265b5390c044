/*
 * Dialog click listener that takes no action for any button. It holds the summary activity passed
 * to it.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Listener class for MyListSummaryActivity
 */
class MyListSummaryDialogListener implements OnClickListener {

	final MyListSummaryActivity item;

	MyListSummaryDialogListener(MyListSummaryActivity item) {
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// no actions...
	}
}
