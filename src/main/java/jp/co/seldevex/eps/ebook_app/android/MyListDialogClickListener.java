/*
 * Dialog button listener for a MyListBaseActivity; clicking any button leaves the dialog and
 * activity unchanged.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

class MyListDialogClickListener implements DialogInterface.OnClickListener {
	final MyListBaseActivity activity;
	
	MyListDialogClickListener(MyListBaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		
	}


}
