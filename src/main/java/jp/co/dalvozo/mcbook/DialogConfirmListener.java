/*
 * Confirming the dialog does three things, in this order: it dismisses the SnapshotRecorder's
 * progress dialog, calls its unlockOrientation, and turns sheet animation suppression back off.
 */
package jp.co.dalvozo.mcbook;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final SnapshotRecorder owner;

    DialogConfirmListener(SnapshotRecorder snapshotRecorder) {
        owner = snapshotRecorder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.progressDialog.dismiss();
        owner.unlockOrientation();

        owner.sheetView.setSuppressAnimation(false);
    }
}
