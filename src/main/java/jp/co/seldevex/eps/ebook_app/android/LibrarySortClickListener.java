/*
 * Click handler that posts code 1101 with selectedItem as obj to eventHandler and then closes the
 * secondary popup, matching the read handler but with a different code.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;
import android.view.View;

class LibrarySortClickListener implements View.OnClickListener {
	final LibraryBaseActivity activity;
	
	LibrarySortClickListener(LibraryBaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		Message message = this.activity.eventHandler.obtainMessage(1101, this.activity.selectedItem);
        this.activity.eventHandler.sendMessage(message);
        this.activity.secondaryPopup.dismiss();
	}
}
