/*
 * For any button click, queues on the activity's UI handler a message with what 65535, arg1
 * 4325376, arg2 0 and a null object.
 */
package jp.co.seldevex.dnpiv.activity;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Sends a fixed message to the activity's UI handler.
 */
class SendDialogDismissClickListener implements DialogInterface.OnClickListener {

	final PageViewActivity activity;

	/**
	 * コンストラクタ<br>
	 * Constructor
	 */
	SendDialogDismissClickListener(PageViewActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
        Message msg = activity.uiHandler.obtainMessage(65535, 4325376, 0, null);
        activity.uiHandler.sendMessage(msg);
	}
}
