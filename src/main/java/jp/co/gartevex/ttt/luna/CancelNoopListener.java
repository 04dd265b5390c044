/*
 * Dialog cancel handler with an empty onCancel body, so cancelling the dialog starts no further
 * action from this listener.
 */
package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

class CancelNoopListener implements DialogInterface.OnCancelListener {
    final LunaViewer lunaViewer;

    CancelNoopListener(LunaViewer lunaViewer) {
        this.lunaViewer = lunaViewer;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
