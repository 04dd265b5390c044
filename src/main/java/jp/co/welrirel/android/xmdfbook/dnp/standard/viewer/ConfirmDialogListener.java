/*
 * Dialog button listener that stores the viewer activity. Its onClick has no statements, so a
 * press causes no action here.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {

	final ViewerActivity viewerActivity;

	ConfirmDialogListener(ViewerActivity activity) {
		viewerActivity = activity;
	}

	/** {@inheritDoc} */
	public void onClick(DialogInterface dialog, int which) {
	}

}
