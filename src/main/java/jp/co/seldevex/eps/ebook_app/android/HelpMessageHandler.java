/*
 * Handler for the help screen that dispatches on msg.what. 1100 sets up the web view, 9999 shows a
 * confirm dialog built from obj and arg1, and 9998 finishes the activity; other codes are ignored.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

/**
 * Message handler for HelpActivity.
 *
 */
class HelpMessageHandler extends Handler {
    final HelpActivity activity;

    HelpMessageHandler(final HelpActivity inActivity) {
        this.activity = inActivity;
    }

    @Override
    public void handleMessage(final Message msg) {
        try {
            switch (msg.what) {
            case 1100:
                HelpActivity.initWebView(this.activity);
                break;

            case 9999:
                this.activity.showConfirmDialog((String) msg.obj, msg.arg1, this.activity.handler);
                break;

            case 9998:
                this.activity.finish();
                break;
            default:
                break;
            }
        } catch (final Throwable th) {
            // Any throwable from a case becomes the unexpected-error dialog, given code 9998, the
            // same code that case 9998 handles by finishing.
            this.activity.showConfirmDialog(
                    this.activity.getString(R.string.h_msg_err_unexpected), 9998,
                    this.activity.handler);
        }
    }
}
