/*
 * Dialog button handler that opens the phone dialer prefilled with the number held in the
 * activity's dialogStringEx.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.util.CommonUtils;

/**
 * ダイアルクリック時のリスナ
 * 
 */
class DialClickListener implements DialogInterface.OnClickListener {
	
	final ViewerActivity viewerActivity;
	
	DialClickListener(ViewerActivity activity) {
		viewerActivity = activity;
	}
	
    /** {@inheritDoc} */
	public void onClick(DialogInterface dialog, int which) {
		// The number gets the tel: scheme prefix, so 123 becomes tel:123. ACTION_DIAL only shows
		// the dialer and does not place the call.
		Uri uri = Uri.parse(CommonUtils.newBuilderOf("tel:") //$NON-NLS-1$
				.append(viewerActivity.dialogStringEx).toString());
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);

		// 呼び出すActivityの起動
		viewerActivity.startActivity(intent);
	}
    
}
