/*
 * Posts the configured message code to the handler when the dialog's negative button is pressed;
 * nothing is sent when the handler is null.
 */
package app.pagelist.ui;

import android.content.DialogInterface;
import android.os.Handler;

/**
 *  ダイアログのボタン押下時のアクション
 */
class NegativeClickListener implements DialogInterface.OnClickListener
{
    final Handler handler;
    final int what;

    NegativeClickListener(DialogFragmentBase fragment, Handler handler, int what){
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if(this.handler != null){
            // Enqueues the message, so the handler acts only after this click returns.
            this.handler.sendEmptyMessage(this.what);
        }
    }
}
