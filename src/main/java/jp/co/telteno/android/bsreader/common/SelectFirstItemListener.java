package jp.co.telteno.android.bsreader.common;

import android.content.DialogInterface;

/**
 * Click listener that sets the BSDialog static selection to the first item.
 */
class SelectFirstItemListener implements DialogInterface.OnClickListener {

    final BSDialog dialog;

    SelectFirstItemListener(BSDialog d) {
        this.dialog = d;
    }

    @Override
    public void onClick(DialogInterface iface, int which) {
        // Ignores which and always records item 0, whatever was clicked.
        BSDialog.m_nSelectedIndex = 0;
    }
}
