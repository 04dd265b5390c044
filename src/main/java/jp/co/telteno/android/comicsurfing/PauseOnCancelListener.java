/*
 * Calls the reader's onPause directly when the dialog is cancelled, for example by BACK, instead
 * of waiting for the lifecycle.
 */
package jp.co.telteno.android.comicsurfing;

import android.content.DialogInterface;

/**
 * キャンセル時のリスナ.
 * <p>
 */
class PauseOnCancelListener implements DialogInterface.OnCancelListener
{
    final BSReader				reader;			// 親オブジェクト.

    PauseOnCancelListener( BSReader reader )
    {
        this.reader = reader;
    }

    @Override 
    public void onCancel( DialogInterface dialog )
    {
        reader.onPause();
    }
}
