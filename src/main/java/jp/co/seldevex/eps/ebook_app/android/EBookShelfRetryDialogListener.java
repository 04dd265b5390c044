package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

class EBookShelfRetryDialogListener implements DialogInterface.OnClickListener {
    final EBookShelfActivity activity;
    final int messageWhat;

    /**
     * Constructs listener for EBookShelfActivity.
     * 
     * @param activity activity
     * @param retryVal value of retry message
     */
    EBookShelfRetryDialogListener(final EBookShelfActivity activity, final int retryVal) {
        this.activity = activity;
        this.messageWhat = retryVal;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Sends the code given at construction, whichever button was pressed.
        this.activity.handler.sendEmptyMessage(this.messageWhat);
    }
}
