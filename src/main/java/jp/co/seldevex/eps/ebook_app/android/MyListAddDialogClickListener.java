/*
 * Any button press sends empty message 9998 to the dialog activity's handler, whatever the which
 * argument says.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

class MyListAddDialogClickListener implements DialogInterface.OnClickListener {

	final MyListAddDialogActivity activity;

	MyListAddDialogClickListener(MyListAddDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.handler.sendEmptyMessage(
				9998);
	}
}
