package jp.co.telteno.android.bsreader.common;

import android.content.DialogInterface;

/**
 * Button listener that resets the selection state on the BSDialog class.
 */
class ResetSelectionButtonListener implements DialogInterface.OnClickListener {

    final BSDialog dialog;

    ResetSelectionButtonListener(BSDialog d) {
        this.dialog = d;
    }

    @Override
    public void onClick(DialogInterface iface, int which) {
        // Clears the shared static selection; -1 is the same "nothing chosen" value the other
        // reset listeners write.
        BSDialog.m_nSelectedIndex = -1;
    }
}
