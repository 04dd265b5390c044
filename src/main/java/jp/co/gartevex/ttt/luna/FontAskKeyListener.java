/*
 * Key handler for the font-download question dialog: it returns true for the search key, consuming
 * that press, and false for every other key, letting it through.
 */
package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;
import android.view.KeyEvent;

class FontAskKeyListener implements DialogInterface.OnKeyListener {
    final ProgressMessageHandler handler;

    FontAskKeyListener(ProgressMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
