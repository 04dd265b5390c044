/*
 * Same sequence as the other my-list sort handlers, with value 103: dismiss the popup, save the
 * sort, reset position to 0, and post 1301 once the sort is saved.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

class MyListSortPurchaseClickListener implements View.OnClickListener {
    final MyListBaseActivity activity;

    MyListSortPurchaseClickListener(MyListBaseActivity listener2) {
        this.activity = listener2;
    }

    @Override
    public void onClick(View view) {
        this.activity.quickActionPopup.dismiss();
        this.activity.hontoApp.saveMylistSort(103);
        this.activity.position = 0;
        this.activity.handler.sendEmptyMessage(1301);
    }
}
