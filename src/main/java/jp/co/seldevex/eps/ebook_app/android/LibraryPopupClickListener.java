/*
 * Applies library sort type 104 from the quick-action popup. It closes the popup, saves the sort
 * through the app object, resets listPosition to 0 and posts empty message 1301 to the event
 * handler.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Listener class for LibraryBaseActivity.
 * 
 */
class LibraryPopupClickListener implements OnClickListener {

	final LibraryBaseActivity activity;

	LibraryPopupClickListener(LibraryBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.quickActionPopup.dismiss();

		// apply sort type
		activity.hontoApp.saveLibrarySort(104);

		// initialize list scroll position
		activity.listPosition = 0;

		activity.eventHandler.sendEmptyMessage(1301);
	}
}
