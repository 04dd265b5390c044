/*
 * Dialog button listener tied to an AddContentMyListActivity; its click callback takes no action
 * on the dialog or the activity.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

class AddContentMyListDialogClickListener implements
		DialogInterface.OnClickListener {
	final AddContentMyListActivity activity;
	
	AddContentMyListDialogClickListener(AddContentMyListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
	}
}
