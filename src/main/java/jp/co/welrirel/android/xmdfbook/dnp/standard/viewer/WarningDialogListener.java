/*
 * Dialog button listener that stores the viewer activity. Its onClick body is empty, so a press
 * triggers nothing here.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.DialogInterface;

class WarningDialogListener implements DialogInterface.OnClickListener {

	final ViewerActivity viewerActivity;

	WarningDialogListener(ViewerActivity activity) {
		viewerActivity = activity;
	}

	/** {@inheritDoc} */
	public void onClick(DialogInterface dialog, int which) {

	}

}
