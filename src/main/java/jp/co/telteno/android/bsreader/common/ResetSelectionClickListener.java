package jp.co.telteno.android.bsreader.common;

import android.content.DialogInterface;

/**
 * Click listener that resets the selection state on the BSDialog class.
 */
class ResetSelectionClickListener implements DialogInterface.OnClickListener {

    final BSDialog dialog;

    ResetSelectionClickListener(BSDialog d) {
        this.dialog = d;
    }

    @Override
    public void onClick(DialogInterface iface, int which) {
        // The index is static, so this reset is seen through every BSDialog instance.
        BSDialog.m_nSelectedIndex = -1;
    }
}
