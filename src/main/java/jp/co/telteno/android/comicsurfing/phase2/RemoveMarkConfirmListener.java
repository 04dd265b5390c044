/*
 * Removes the owner activity's marker through BSSyncManager once the user confirms. The result
 * intent asks for an icon update, with PAGE_NO, only when the marker's page equals m_FileNo.
 * Success finishes the owner with RESULT_OK; failure shows dialog 0 and sets RESULT_CANCELED but
 * leaves the owner open.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncManager;

// ハイライトを削除します
class RemoveMarkConfirmListener implements DialogInterface.OnClickListener {
final CommentDeleteClickListener listener;

	RemoveMarkConfirmListener(final CommentDeleteClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String val = listener.owner.m_mark.getModified();
		// Non-numeric text here throws NumberFormatException before any removal is tried.
		Integer icon = Integer.valueOf(val);
		int iconVal = icon.intValue();
		
		Intent intent = new Intent();
		if ( iconVal == listener.owner.m_FileNo ) {
			intent.putExtra("UPDATE_ICON", true);
			intent.putExtra("PAGE_NO", listener.owner.m_FileNo);
		}
		else {
			intent.putExtra("UPDATE_ICON", false);
		}
		
		// judge ok
		if ( BSSyncManager.getInstance().removeMarkSequence( listener.owner.m_mark ) ) {
			listener.owner.setResult(Activity.RESULT_OK, intent);
			listener.owner.finish();
		}
		else {
			listener.owner.showDialog(0);   // alert
			listener.owner.setResult(Activity.RESULT_CANCELED);
		}
	}
}
