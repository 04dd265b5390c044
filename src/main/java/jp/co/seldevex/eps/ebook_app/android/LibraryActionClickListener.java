/*
 * Posts message 1103 with the activity's selectedItem to its eventHandler, then closes the
 * secondary popup.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;
import android.view.View;

class LibraryActionClickListener implements View.OnClickListener {

    final LibraryBaseActivity activity;

    LibraryActionClickListener(LibraryBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The selected item travels as msg.obj and is read before the popup closes.
        Message msg = activity.eventHandler.obtainMessage(
                1103,
                activity.selectedItem);
        activity.eventHandler.sendMessage(msg);
        activity.secondaryPopup.dismiss();
    }
}
