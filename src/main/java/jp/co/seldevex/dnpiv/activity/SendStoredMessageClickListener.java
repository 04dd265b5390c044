/*
 * Replays a result held on the activity. On any button click it posts to the UI handler a message
 * with what errorState, arg1 pendingResultCode and obj pendingResult, all read at click time.
 */
package jp.co.seldevex.dnpiv.activity;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Sends the stored message to the activity's UI handler.
 */
class SendStoredMessageClickListener implements DialogInterface.OnClickListener {

	final PageViewActivity activity;

	/**
	 * コンストラクタ<br>
	 * Constructor
	 */
	SendStoredMessageClickListener(PageViewActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
        Message msg = activity.uiHandler.obtainMessage(activity.errorState, activity.pendingResultCode, 0, activity.pendingResult);
        activity.uiHandler.sendMessage(msg);
	}
}
