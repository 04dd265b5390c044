/*
 * Dialog key handler that consumes the search key by returning true and returns false for every
 * other key, leaving it to the dialog's normal handling.
 */
package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyDismissListener implements DialogInterface.OnKeyListener {
    final LunaViewer lunaViewer;

    SearchKeyDismissListener(LunaViewer lunaViewer) {
        this.lunaViewer = lunaViewer;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
