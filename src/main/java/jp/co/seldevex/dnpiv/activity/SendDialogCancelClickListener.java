/*
 * Dialog button listener that posts one fixed message to the page view activity's UI handler, with
 * what 65535, arg1 4325376, arg2 0 and no object, for any button.
 */
package jp.co.seldevex.dnpiv.activity;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Sends a fixed message to the activity's UI handler.
 */
class SendDialogCancelClickListener implements DialogInterface.OnClickListener  {

	final PageViewActivity activity;

	/**
	 * コンストラクタ<br>
	 * Constructor
	 */
	SendDialogCancelClickListener(PageViewActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
        Message msg = activity.uiHandler.obtainMessage(65535, 4325376, 0, null);
        activity.uiHandler.sendMessage(msg);
	}
}
