/*
 * Posts empty message 1800 to the shelf activity's handler for any button of the dialog it is
 * attached to.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Listener class for EBookShelfActivity<br>
 */
class ShelfDialogClickListener implements OnClickListener {

	final EBookShelfActivity activity;

	ShelfDialogClickListener(EBookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.handler.sendEmptyMessage(1800);
	}

}
