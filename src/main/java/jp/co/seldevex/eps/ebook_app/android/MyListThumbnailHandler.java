/*
 * Handles two message codes on the activity's behalf: 9999 shows a confirm dialog with msg.obj as
 * its text, passing msg.arg1 and handler4 along, and 9998 finishes the activity. Any Throwable
 * instead shows the unexpected-error text through the same dialog with code 9998.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

class MyListThumbnailHandler extends Handler
{
	final MyListThumbnailActivity activity;

	MyListThumbnailHandler(MyListThumbnailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		try
		{
			int	msgType = msg.what;
			
			switch(msgType)
			{
				case 9999:
				{
					String errorMsg = (String)msg.obj;

					activity.showConfirmDialog(errorMsg, msg.arg1, activity.handler4);

					break;
				}
				case 9998:
				{
					activity.finish();
					break;
				}
				default:
					break;
			}
		}
		catch(Throwable t)
		{
			activity.showConfirmDialog(
					activity.getString(R.string.h_msg_err_unexpected),
					9998, activity.handler4
			);
		}
	}
}
