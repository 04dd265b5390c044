/*
 * Dialog button listener that stores the viewer activity. Its onClick body is empty, so a press
 * runs no code of its own.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.DialogInterface;

class AlertDialogListener implements DialogInterface.OnClickListener {

	final ViewerActivity viewerActivity;

	AlertDialogListener(ViewerActivity activity) {
		viewerActivity = activity;
	}

	/** {@inheritDoc} */
	public void onClick(DialogInterface dialog, int which) {

	}

}
