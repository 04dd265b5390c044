/*
 * Dialog button handler that passes the message given at construction to MainActivity.sendMail,
 * whichever button was pressed.
 */
package jp.co.dalvozo.mcbook;

import android.content.DialogInterface;

class MailConfirmClickListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;
    final String message;
    
    MailConfirmClickListener(MainActivity activity, String message)
    {
        this.activity = activity;
        this.message = message;
    }
    
    public void onClick(DialogInterface dialog, int which)
    {
        this.activity.sendMail(this.message);
    }
}
