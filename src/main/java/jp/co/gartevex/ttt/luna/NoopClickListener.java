/*
 * Dialog button handler with an empty onClick body, so pressing that button does nothing beyond
 * what the dialog itself does on a press.
 */
package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

class NoopClickListener implements DialogInterface.OnClickListener {
    final LunaViewer lunaViewer;

    NoopClickListener(LunaViewer lunaViewer) {
        this.lunaViewer = lunaViewer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
