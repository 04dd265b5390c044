/*
 * Click handler that sends code 1100 with the selected item to the activity handler, then
 * dismisses the alternate quick-action popup rather than the main one.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;
import android.view.View;

class MyListSelectClickListener implements View.OnClickListener {
    final MyListBaseActivity activity;

    MyListSelectClickListener(MyListBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Message message = this.activity.handler.obtainMessage(1100, this.activity.selectedItem);
        this.activity.handler.sendMessage(message);
        this.activity.quickActionPopupAlt.dismiss();
    }
}
