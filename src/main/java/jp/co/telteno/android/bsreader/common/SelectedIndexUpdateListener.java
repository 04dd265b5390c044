package jp.co.telteno.android.bsreader.common;

import android.content.DialogInterface;

/**
 * Stores the clicked item index in the BSDialog static selection state.
 */
class SelectedIndexUpdateListener implements DialogInterface.OnClickListener {

    final BSDialog dialog;

    SelectedIndexUpdateListener(BSDialog d) {
        this.dialog = d;
    }

    @Override
    public void onClick(DialogInterface iface, int which) {
        // For list items which is the zero-based position; a button press would store a negative
        // BUTTON_ constant.
        BSDialog.m_nSelectedIndex = which;
    }
}
