/*
 * Dialog click listener that ignores its activity argument and does nothing for any button.
 */
package jp.co.dalvozo.mcbook;

import android.content.DialogInterface;

class IndexTabDialogListener implements DialogInterface.OnClickListener {
    IndexTabDialogListener(IndexTabActivity indexTabActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
