/*
 * Button listener for a dialog that keeps the viewer activity and has an empty onClick, so a press
 * triggers nothing here.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	
	final ViewerActivity viewerActivity;
	
	CancelDialogListener(ViewerActivity activity) {
		viewerActivity = activity;
	}
	
    /** {@inheritDoc} */
	public void onClick(DialogInterface dialog, int which) {
	}
    
}
