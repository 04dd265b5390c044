/*
 * Swallows the search key while the dialog is showing by returning true for it; every other key
 * returns false and is handled as usual.
 */
package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyListener implements DialogInterface.OnKeyListener {
    final LunaViewer viewer;

    SearchKeyListener(LunaViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_SEARCH)) {
            return true;
        }
        return false;
    }
}
