/*
 * Posts code 1101 with the activity's selected item to its handler, then dismisses the alternate
 * quick-action popup. The item is taken when the click happens.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * listener class for MyListBaseActivity.<br>
 */
class MyListActionClickListener implements OnClickListener {

	final MyListBaseActivity activity;

	MyListActionClickListener(MyListBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		Message message = activity.handler.obtainMessage(1101, activity.selectedItem);
		activity.handler.sendMessage(message);

		activity.quickActionPopupAlt.dismiss();
	}

}
