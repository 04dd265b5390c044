/*
 * Cancelling the dialog, by back key or an outside touch, forwards straight to the owning
 * SnapshotRecorder's cancelRecording.
 */
package jp.co.dalvozo.mcbook;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final SnapshotRecorder owner;

    DialogCancelListener(SnapshotRecorder snapshotRecorder) {
        owner = snapshotRecorder;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        owner.cancelRecording();
    }
}
