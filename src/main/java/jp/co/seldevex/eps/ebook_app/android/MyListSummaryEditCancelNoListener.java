package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

/**
 * Dialog listener which will dismiss the dialog.
 *
 */
class MyListSummaryEditCancelNoListener implements DialogInterface.OnClickListener {
    final MyListSummaryActivity activity;

    /**
     * Constructs listener for MyListSummaryActivity.
     * 
     * @param activity activity
     */
    MyListSummaryEditCancelNoListener(final MyListSummaryActivity activity) {
        this.activity = activity;
    }

    /**
     * Sends no message; closing the dialog is left to the dialog's own button handling.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
