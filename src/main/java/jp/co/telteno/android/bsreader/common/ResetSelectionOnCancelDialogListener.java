package jp.co.telteno.android.bsreader.common;

import android.content.DialogInterface;

/**
 * Cancel listener that resets the selection state on the BSDialog class.
 */
class ResetSelectionOnCancelDialogListener implements DialogInterface.OnCancelListener {

    final BSDialog dialog;

    ResetSelectionOnCancelDialogListener(BSDialog d) {
        this.dialog = d;
    }

    @Override
    public void onCancel(DialogInterface iface) {
        // Same -1 reset as the click listeners, applied when the dialog is cancelled.
        BSDialog.m_nSelectedIndex = -1;
    }
}
