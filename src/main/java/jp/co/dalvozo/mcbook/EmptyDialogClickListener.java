/*
 * Dialog button handler with no action; the owner passed in is not kept.
 */
package jp.co.dalvozo.mcbook;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    EmptyDialogClickListener(MainActivity owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
