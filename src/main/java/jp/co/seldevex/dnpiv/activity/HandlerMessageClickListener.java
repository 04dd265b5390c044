/*
 * Turns any dialog button click into a message carrying the stored what code. The message is taken
 * from the handler's pool and queued on that handler. A null handler makes the click do nothing.
 */
package jp.co.seldevex.dnpiv.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

/**
 * Sends a message to the handler when a dialog button is clicked.
 */
class HandlerMessageClickListener implements DialogInterface.OnClickListener {

	final PageViewBaseActivity activity;
	final Handler handler;
	final int what;

	/**
	 * コンストラクタ<br>
	 * Constructor
	 */
	HandlerMessageClickListener(PageViewBaseActivity activity, Handler handler, int what) {
		this.activity = activity;
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        if (this.handler != null) {
            // Every button gives the same message; the which argument is not passed on.
            Message msg = this.handler.obtainMessage(this.what);
            this.handler.sendMessage(msg);
        }
	}
}
