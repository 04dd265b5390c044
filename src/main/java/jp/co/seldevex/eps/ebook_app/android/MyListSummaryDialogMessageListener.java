package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

/**
 * Dialog listener which will dismiss the dialog and send message in field
 * messageWhat to handler after closing dialog.
 *
 */
class MyListSummaryDialogMessageListener implements DialogInterface.OnClickListener {
    final MyListSummaryActivity activity;
    final int messageWhat;

    /**
     * Constructs listener for MyListSummaryActivity.
     * 
     * @param activity activity
     * @param messageWhat message code to be sent after closing the dialog
     */
    MyListSummaryDialogMessageListener(final MyListSummaryActivity activity, final int messageWhat) {
        this.activity = activity;
        this.messageWhat = messageWhat;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The same code is sent whichever button was pressed. It is fixed per listener at
        // construction.
        this.activity.handler.sendEmptyMessage(this.messageWhat);
    }
}
