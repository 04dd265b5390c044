/*
 * Dialog button handler that closes the viewer through MainActivity.finishViewer, whichever button
 * was pressed.
 */
package jp.co.dalvozo.mcbook;

import android.content.DialogInterface;

class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ConfirmDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishViewer();
    }
}
