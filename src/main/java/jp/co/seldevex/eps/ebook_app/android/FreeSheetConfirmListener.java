/*
 * On confirmation, runs the activity's conditional sync, then queues message 1201 carrying the
 * chosen content item.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;
import android.os.Message;

import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;

/**
 * Dialog button listener that posts the selected item to the handler.
 *
 */
class FreeSheetConfirmListener implements DialogInterface.OnClickListener {

	final FreeSheetBaseActivity activity;
	final ContentItem item;

	FreeSheetConfirmListener(FreeSheetBaseActivity activity, ContentItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// syncIfEnabled runs synchronously here, so refreshFlag is already set when the handler
		// processes 1201.
		activity.refreshFlag = activity.syncIfEnabled();
		// The item travels as msg.obj, so the handler has to cast it back to ContentItem.
		Message m2 = activity.handler.obtainMessage(1201, item);
		activity.handler.sendMessage(m2);
	}

}
