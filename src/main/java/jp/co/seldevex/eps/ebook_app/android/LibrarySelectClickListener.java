/*
 * On a dialog button press, stores the result of syncIfEnabled in the activity's listPosition,
 * then posts message 1201 carrying the ContentItem given at construction.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;
import android.os.Message;

import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;

class LibrarySelectClickListener implements DialogInterface.OnClickListener {

    final LibraryBaseActivity activity;

    final ContentItem item;

    LibrarySelectClickListener(LibraryBaseActivity activity, ContentItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs before the message is posted, so whatever handles 1201 later sees the updated
        // listPosition.
        activity.listPosition = activity.syncIfEnabled();
		Message msg = activity.eventHandler.obtainMessage(1201,
                item);
		activity.eventHandler.sendMessage(msg);
    }
}
