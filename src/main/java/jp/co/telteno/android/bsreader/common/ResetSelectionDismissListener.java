package jp.co.telteno.android.bsreader.common;

import android.content.DialogInterface;

/**
 * Click listener that resets the selection state on the BSDialog class.
 */
class ResetSelectionDismissListener implements DialogInterface.OnClickListener {

    final BSDialog dialog;

    ResetSelectionDismissListener(BSDialog d) {
        this.dialog = d;
    }

    @Override
    public void onClick(DialogInterface iface, int which) {
        // Ignores which; every click here resets the shared static selection to -1.
        BSDialog.m_nSelectedIndex = -1;
    }
}
