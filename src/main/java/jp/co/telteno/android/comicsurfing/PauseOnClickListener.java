/*
 * Calls the reader's onPause directly for any dialog button, whatever which holds, instead of
 * waiting for the lifecycle.
 */
package jp.co.telteno.android.comicsurfing;

import android.content.DialogInterface;

/**
 * ダイアログ終了時のリスナ.
 * <p>
 */
class PauseOnClickListener implements DialogInterface.OnClickListener
{
    final BSReader				reader;			// 親オブジェクト.

    PauseOnClickListener( BSReader reader )
    {
        this.reader = reader;
    }

    @Override
    public void onClick( DialogInterface dialog , int which )
    {
        reader.onPause();
    }
}
