package jp.co.telteno.android.bsreader.common;

import android.content.DialogInterface;

/**
 * Cancel listener that resets the selection state on the BSDialog class.
 */
class ResetSelectionOnCancelListener implements DialogInterface.OnCancelListener {

    final BSDialog dialog;

    ResetSelectionOnCancelListener(BSDialog d) {
        this.dialog = d;
    }

    @Override
    public void onCancel(DialogInterface iface) {
        // Cancelling also clears the shared static selection, so readers see -1 afterwards.
        BSDialog.m_nSelectedIndex = -1;
    }
}
