/*
 * Dialog button handler that finishes the viewer activity for whichever button is pressed, since
 * the which argument is ignored.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.DialogInterface;

class FinishActivityDialogListener implements DialogInterface.OnClickListener {
	final ViewerActivity viewerActivity;
	FinishActivityDialogListener(ViewerActivity activity) {viewerActivity=activity;}

	public void onClick(DialogInterface dialog, int which) {
		viewerActivity.finish();
	}
}
