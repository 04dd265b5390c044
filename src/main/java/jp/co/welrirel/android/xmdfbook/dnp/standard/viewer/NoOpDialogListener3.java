/*
 * Dialog button listener holding the viewer activity, with an empty onClick, so a press runs no
 * code here.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.DialogInterface;

class NoOpDialogListener3 implements DialogInterface.OnClickListener {

	final ViewerActivity viewerActivity;

	NoOpDialogListener3(ViewerActivity activity) {
		viewerActivity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}

}
