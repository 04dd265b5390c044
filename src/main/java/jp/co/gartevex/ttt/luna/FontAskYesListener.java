/*
 * Positive button of the font-download question: it sets requestFontDounload on the handler's
 * viewer, then sets endAskUser to record that the question was answered.
 */
package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

class FontAskYesListener implements DialogInterface.OnClickListener {
    final ProgressMessageHandler handler;

    FontAskYesListener(ProgressMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        handler.lunaViewer.requestFontDounload = true;
        handler.lunaViewer.endAskUser = true;
    }
}
