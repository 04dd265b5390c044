/*
 * Does the same steps as the author sort listener, but saves my-list sort code 102 before
 * resetting position to 0 and posting 1301.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

class MyListSortSeriesClickListener implements View.OnClickListener {
   final MyListBaseActivity activity;

   MyListSortSeriesClickListener(MyListBaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.quickActionPopup.dismiss();
      this.activity.hontoApp.saveMylistSort(102);
      this.activity.position = 0;
      this.activity.handler.sendEmptyMessage(1301);
   }
}
