package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

/**
 * Confirm button that closes the viewer through exitViewer with no arguments.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
    final LunaViewer lunaViewer;

    ExitConfirmListener(LunaViewer lunaViewer) {
        this.lunaViewer = lunaViewer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        lunaViewer.exitViewer();
    }
}
