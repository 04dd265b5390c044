/*
 * Dialog confirm listener that first stores the return value of syncIfEnabled in the activity's
 * position field, then posts message 1201 carrying the book given at construction.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;
import android.os.Message;

import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;

class MyListBaseConfirmListener implements DialogInterface.OnClickListener {
    final MyListBaseActivity activity;
    final ContentItem book;

    /**
     * Constructs listener for MyListBaseActivity.
     * 
     * @param inActivity activity
     * @param book Info item
     */
    MyListBaseConfirmListener(final MyListBaseActivity inActivity, final ContentItem book) {
        this.activity = inActivity;
        this.book = book;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // position is assigned before the message is posted, so work done for 1201 sees the
        // updated value.
        this.activity.position = this.activity.syncIfEnabled();
        final Message msg = this.activity.handler.obtainMessage(1201, this.book);
        this.activity.handler.sendMessage(msg);
    }
}
