/*
 * Posts message 2003 with the activity's selectedItem to its handler, then dismisses the popup.
 * The item is read at click time, so it is whatever selectedItem holds then.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;
import android.view.View;

class MyListSummaryDeleteActionListener implements View.OnClickListener {
   final MyListSummaryActivity activity;

   MyListSummaryDeleteActionListener(MyListSummaryActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      Message message = this.activity.handler.obtainMessage(2003, this.activity.selectedItem);
      this.activity.handler.sendMessage(message);
      this.activity.quickActionPopup.dismiss();
   }
}
