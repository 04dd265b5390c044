/*
 * On a dialog button click, opens the activity's help URL with ACTION_VIEW in whatever app handles
 * it. It then posts a fixed message to the activity's UI handler. Any failure to start that app is
 * swallowed, so the message is still sent.
 */
package jp.co.seldevex.dnpiv.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

class OpenUrlClickListener implements DialogInterface.OnClickListener {
	final PageViewActivity activity;

	/**
	 * コンストラクタ<br>
	 * Constructor
	 */
	OpenUrlClickListener(PageViewActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(activity.helpUrl));
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		try {
			activity.startActivity(intent);
		} catch (Throwable e) {
		}
		Message msg = activity.uiHandler.obtainMessage(65535, 4325376, 0, null);
		activity.uiHandler.sendMessage(msg);
	}
}
