/*
 * Any dialog button sends empty message 1200 to the ReleaseActivity's handler; the button id is
 * not checked.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

class ReleaseDialogClickListener implements DialogInterface.OnClickListener {
	final ReleaseActivity activity;
	
	ReleaseDialogClickListener(ReleaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		activity.handler.sendEmptyMessage(1200);
	}

}
