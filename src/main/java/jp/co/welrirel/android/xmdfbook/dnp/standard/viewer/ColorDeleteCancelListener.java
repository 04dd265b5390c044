/*
 * Dialog button handler whose click does nothing, so choosing it leaves the stored colour list and
 * the saved selection untouched.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.DialogInterface;

class ColorDeleteCancelListener implements DialogInterface.OnClickListener {
	final ViewerActivity viewerActivity;
	ColorDeleteCancelListener(ViewerActivity activity) {viewerActivity=activity;}
	public void onClick(DialogInterface dialog, int which) {/* 何もしない */}

}
