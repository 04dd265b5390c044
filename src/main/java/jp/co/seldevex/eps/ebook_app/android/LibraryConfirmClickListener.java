/*
 * On click, posts code 1100 with the activity's selected item to its event handler, then dismisses
 * the secondary popup. The item is read at click time, not when the listener is built.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Listener class for LibraryBaseActivity.
 * 
 */
class LibraryConfirmClickListener implements OnClickListener {

	final LibraryBaseActivity activity;

	LibraryConfirmClickListener(LibraryBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		Message message = activity.eventHandler.obtainMessage(1100, activity.selectedItem);
		activity.eventHandler.sendMessage(message);

		activity.secondaryPopup.dismiss();
	}

}
