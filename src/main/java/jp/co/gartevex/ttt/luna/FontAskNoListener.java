/*
 * Negative button of the font-download question: it clears requestFontDounload on the handler's
 * viewer, then sets endAskUser to record that the question was answered.
 */
package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

class FontAskNoListener implements DialogInterface.OnClickListener {
    final ProgressMessageHandler handler;

    FontAskNoListener(ProgressMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        handler.lunaViewer.requestFontDounload = false;
        handler.lunaViewer.endAskUser = true;
    }
}
