/*
 * Handles a tap in the sort dialog's single-choice list by reporting the list's checked position
 * to the fragment's ItemChosenListener, if one is set, and then dismissing the dialog.
 */
package jp.co.seldevex.dnpiv.view;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

class SortDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.dialog.listener != null) {
            final AlertDialog alertDialog = (AlertDialog)dialog;
            // Reports the list's checked position rather than the which argument; ListView returns
            // -1 when no row is checked.
            final int chosen = alertDialog.getListView().getCheckedItemPosition();
            this.dialog.listener.onItemChosen(chosen);
        }

        dialog.dismiss();
    }

    SortDialogClickListener(SortDialogFragment dialog) {
        this.dialog = dialog;
    }

    final SortDialogFragment dialog;
}
