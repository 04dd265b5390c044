/*
 * Dialog button handler that ignores which button was pressed and always passes the stored message
 * string to the activity's dialNumber.
 */
package jp.co.dalvozo.mcbook;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;
    final String message;

    ConfirmClickListener(MainActivity activity, String msg) {
        this.mainActivity = activity;
        this.message = msg;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        this.mainActivity.dialNumber(this.message);
    }
}
