/*
 * Dialog button listener that does nothing; it serves as the No button of the marker clear
 * confirmation, which closes the dialog.
 */
package jp.co.dalvozo.mcbook;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    NoOpDialogClickListener(HighlighterMenuCallback outer) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
