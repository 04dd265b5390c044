/*
 * Closes the quick action popup, saves sort value 102 through hontoApp, resets refreshFlag to 0
 * and then sends 1301 to the handler.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

class FreeSheetDismissClickListener implements View.OnClickListener {

    final FreeSheetBaseActivity activity;

    FreeSheetDismissClickListener(FreeSheetBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.quickActionPopup.dismiss();
        activity.hontoApp.saveFreesheetSort(102);
        // The flag is reset before the message is sent, so the handler sees 0.
        activity.refreshFlag = 0;
        activity.handler.sendEmptyMessage(1301);
    }
}
