/*
 * Sort-choice click: closes the quick-action popup, saves my-list sort 104, resets position to 0,
 * and posts 1301 after the save.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

class MyListAltActionClickListener implements View.OnClickListener {
    final MyListBaseActivity activity;

    MyListAltActionClickListener(MyListBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.quickActionPopup.dismiss();
        this.activity.hontoApp.saveMylistSort(104);
        this.activity.position = 0;
        this.activity.handler.sendEmptyMessage(1301);
    }
}
