/*
 * Dialog button handler for the viewer that does nothing, leaving the dialog to close by itself.
 */
package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

class LunaViewerNoopClickListener implements DialogInterface.OnClickListener {
    final LunaViewer viewer;

    LunaViewerNoopClickListener(LunaViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
