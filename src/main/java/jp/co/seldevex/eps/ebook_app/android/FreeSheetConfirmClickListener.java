/*
 * Posts message 0x44c with the activity's selected item to its handler and closes the menu popup,
 * the same steps FreeSheetAlternateClickListener takes with 0x44d.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;
import android.view.View;

class FreeSheetConfirmClickListener implements View.OnClickListener {

    final FreeSheetBaseActivity activity;

    FreeSheetConfirmClickListener(FreeSheetBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        // obtainMessage puts selectedItem into msg.obj, so the handler gets the item that was
        // chosen while the popup was open.
        Message msg = activity.handler.obtainMessage(
                0x44c,
                activity.selectedItem);
        activity.handler.sendMessage(msg);
        activity.menuPopup.dismiss();
    }
}
