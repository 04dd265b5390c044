package jp.co.telteno.android.bsreader.common;

import android.content.DialogInterface;

/**
 * Click listener that resets the selection state on the BSDialog class.
 */
class ResetSelectionOkListener implements DialogInterface.OnClickListener {

    final BSDialog dialog;

    ResetSelectionOkListener(BSDialog d) {
        this.dialog = d;
    }

    @Override
    public void onClick(DialogInterface iface, int which) {
        // Any button press, whatever its which value, leaves the static selection at -1.
        BSDialog.m_nSelectedIndex = -1;
    }
}
