/*
 * Dialog button handler that only cancels the dialog; the activity passed in is not kept.
 */
package jp.co.dalvozo.mcbook;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    CancelDialogListener(MainActivity mainActivity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
