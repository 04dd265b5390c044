/*
 * Dialog button listener that keeps the viewer activity. Its onClick is empty, so a press does
 * nothing of its own.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.DialogInterface;

class ErrorDialogListener implements DialogInterface.OnClickListener {

	final ViewerActivity viewerActivity;

	ErrorDialogListener(ViewerActivity activity) {
		viewerActivity = activity;
	}

	/** {@inheritDoc} */
	public void onClick(DialogInterface dialog, int which) {
	}

}
