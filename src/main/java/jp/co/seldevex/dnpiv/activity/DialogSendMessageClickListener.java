/*
 * Dialog click listener that sends one preset message code to a Handler, so the screen's handler,
 * not the dialog, decides what the button does.
 */
package jp.co.seldevex.dnpiv.activity;

import android.content.DialogInterface;
import android.os.Handler;

class DialogSendMessageClickListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;
	final Handler handler;
	/**
	 * Code the handler receives. The pressed button index is never consulted, so one instance
	 * gives every button the same effect.
	 */
	final int what;

	/**
	 * コンストラクタ
	 * @param activity
	 * @param handler
	 * @param what
	 */
	DialogSendMessageClickListener(BaseActivity activity, Handler handler, int what) {
		super();
		this.activity = activity;
		this.handler = handler;
		this.what = what;
	}

	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A null handler turns the click into a no-op.
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}
}
