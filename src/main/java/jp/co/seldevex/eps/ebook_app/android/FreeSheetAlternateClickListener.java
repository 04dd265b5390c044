/*
 * Posts message 0x44d with the activity's selectedItem to its handler, then closes the menu popup;
 * FreeSheetConfirmClickListener does the same with 0x44c.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;
import android.view.View;

class FreeSheetAlternateClickListener implements View.OnClickListener {

    final FreeSheetBaseActivity activity;

    FreeSheetAlternateClickListener(FreeSheetBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        // The item is read at click time, before the popup is dismissed.
        Message msg = activity.handler.obtainMessage(
                0x44d,
                activity.selectedItem);
        activity.handler.sendMessage(msg);
        activity.menuPopup.dismiss();
    }
}
