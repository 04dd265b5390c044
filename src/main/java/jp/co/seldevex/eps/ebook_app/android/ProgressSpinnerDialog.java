/*
 * A Dialog that shows the spinner progress layout under its own theme.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.app.Dialog;
import android.content.Context;

import jp.booksmart.bookers.R;

class ProgressSpinnerDialog extends Dialog {

    // ------------------------------------------------------------------------
    // <コンストラクター>
    // ------------------------------------------------------------------------

    /**
     * コンストラクター
     */
    public ProgressSpinnerDialog(Context context) {
        super(context, R.style.Theme_CustomProgressDialogSpinner);
        // The content view is set in the constructor, so the dialog is ready to show as soon as it
        // is created.
        setContentView(R.layout.h_customdialog_progress_spinner);
    }
}
