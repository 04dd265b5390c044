/*
 * Maps handler messages to activity calls: 1100, 1200 and 1300 each start one activity step, 9998
 * finishes, and 9999 shows a confirm dialog with obj as text and arg1 as its code; other codes do
 * nothing. Any Throwable shows an unexpected-error dialog with code 9998, which this switch
 * handles by finishing.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

class MyListAddDialogHandler extends Handler 
{
	final MyListAddDialogActivity activity;
	
	MyListAddDialogHandler( MyListAddDialogActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage( Message msg )
	{
		try
		{
			switch ( msg.what )
			{
			case 1100:
				activity.openNewMyList();
				break;
				
			case 1200:
				activity.confirmCancel();
				break;
				
			case 1300:
				activity.startAddContents();
				break;
				
			case 9998:
				activity.finish();
				break;
				
			case 9999:
				activity.showConfirmDialog( (String)msg.obj, msg.arg1, activity.handler );
				break;
			}
		}
		catch ( Throwable error )
		{
			// 予期しない例外が発生したときのみここに飛んでくる。
			String msgStr = activity.getString( R.string.h_msg_err_unexpected );
			
			activity.showConfirmDialog( msgStr, 9998, activity.handler );
		}
	}
}
