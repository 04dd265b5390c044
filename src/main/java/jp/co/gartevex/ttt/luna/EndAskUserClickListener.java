/*
 * Dialog button handler that sets the viewer's endAskUser flag to true; it does nothing else on
 * the click.
 */
package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

class EndAskUserClickListener implements DialogInterface.OnClickListener {
    final LunaViewer viewer;

    EndAskUserClickListener(LunaViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        viewer.endAskUser = true;
    }
}
