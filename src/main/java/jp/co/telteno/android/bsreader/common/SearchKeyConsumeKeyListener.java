/*
 * Swallows the search key for a dialog: onKey returns true only for KEYCODE_SEARCH, so that key
 * counts as consumed and any other key goes on to default handling.
 */
package jp.co.telteno.android.bsreader.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Key listener that consumes the search key.
 */
class SearchKeyConsumeKeyListener implements DialogInterface.OnKeyListener {

    final BSDialog dialog;

    SearchKeyConsumeKeyListener(BSDialog d) {
        this.dialog = d;
    }

    @Override
    public boolean onKey(DialogInterface iface, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
