/*
 * Counterpart of the free-sheet sort handler for value 101: dismisses the popup, stores sort 101
 * through hontoApp, clears refreshFlag, and posts 1301 last so the new sort is already saved.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

class FreeSheetOptionClickListener implements View.OnClickListener {
    final FreeSheetBaseActivity activity;

    FreeSheetOptionClickListener(FreeSheetBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.quickActionPopup.dismiss();
        this.activity.hontoApp.saveFreesheetSort(101);
        this.activity.refreshFlag = 0;
        this.activity.handler.sendEmptyMessage(1301);
    }
}
