package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

// -------------------------------------------------
// Class EBookShelfDialogMessageListener
// -------------------------------------------------
/**
 * Dialog listener which will dismiss the dialog and send message in field
 * messageWhat to handler after closing dialog.
 *
 *
 */
class EBookShelfDialogMessageListener implements DialogInterface.OnClickListener {
    /**
     * Each listener is bound to one follow-up code at construction, so dialogs needing different
     * follow-ups need separate instances.
     */
    final EBookShelfActivity activity;
    final int messageWhat;

    /**
     * Constructs listener for EBookShelfActivity.
     * 
     * @param activity activity
     * @param messageWhat message code to be sent after closing the dialog
     */
    EBookShelfDialogMessageListener(final EBookShelfActivity activity, final int messageWhat) {
        this.activity = activity;
        this.messageWhat = messageWhat;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Sent whichever button was pressed; the which argument is not consulted.
        this.activity.handler.sendEmptyMessage(this.messageWhat);
    }
}
