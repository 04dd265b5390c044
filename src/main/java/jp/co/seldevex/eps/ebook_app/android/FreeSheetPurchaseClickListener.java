/*
 * On click, queues message 1102 carrying the activity's selectedItem on its handler, then
 * dismisses the menu popup; the handler acts on the item later, not within this call.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;
import android.view.View;

class FreeSheetPurchaseClickListener implements View.OnClickListener
{
	final FreeSheetBaseActivity activity;
	
	FreeSheetPurchaseClickListener( FreeSheetBaseActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick( View v )
	{
		final int msg_id = 1102;
		Message m = activity.handler.obtainMessage( msg_id, activity.selectedItem );
		
		// 処理を開始
		activity.handler.sendMessage( m );

		activity.menuPopup.dismiss();
		return;
	}
	
}
