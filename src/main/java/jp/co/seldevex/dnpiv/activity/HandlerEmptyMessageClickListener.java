package jp.co.seldevex.dnpiv.activity;

import android.content.DialogInterface;
import android.os.Handler;

/**
 * Sends an empty message to the handler when a dialog button is clicked.
 */
class HandlerEmptyMessageClickListener implements DialogInterface.OnClickListener {
	final PageViewBaseActivity activity;
	final Handler handler;
	final int what;

	/**
	 * コンストラクタ<br>
	 * Constructor
	 */
	HandlerEmptyMessageClickListener(PageViewBaseActivity activity, Handler handler, int what) {
		this.activity = activity;
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        // With no handler the click is ignored; otherwise the what code is posted with no
        // arguments or object.
        if (this.handler != null) {
            this.handler.sendEmptyMessage(this.what);
        }
	}
}
