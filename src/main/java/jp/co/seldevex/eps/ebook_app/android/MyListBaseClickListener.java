/*
 * Click listener that posts message 1103 carrying the activity's selectedItem to its handler, then
 * dismisses the alternate quick-action popup.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;
import android.view.View;

class MyListBaseClickListener implements View.OnClickListener {
    final MyListBaseActivity activity;

    MyListBaseClickListener(final MyListBaseActivity inActivity) {
        this.activity = inActivity;
    }

    @Override
    public void onClick(final View view) {
        // Send the selected item to the handler
        final Message selectMsg = this.activity.handler.obtainMessage(1103, this.activity.selectedItem);
        this.activity.handler.sendMessage(selectMsg);
        this.activity.quickActionPopupAlt.dismiss();
    }
}
