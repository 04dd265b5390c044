/*
 * Handler for the release screen. 1100 shows the release confirmation, 1200 starts the release,
 * 9999 shows a confirm dialog from obj and arg1, and 9998 finishes the activity; other codes are
 * ignored.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

/**
 * Message handler for ReleaseActivity.
 *
 */
class ReleaseMessageHandler extends Handler {
    final ReleaseActivity activity;

    ReleaseMessageHandler(final ReleaseActivity inActivity) {
        this.activity = inActivity;
    }

    @Override
    public void handleMessage(final Message msg) {
        try {
            switch (msg.what) {
            case 1100:
                ReleaseActivity.showReleaseConfirmDialog(this.activity);
                break;

            case 1200:
                ReleaseActivity.startRelease(this.activity);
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
            // A throwable from any case shows the unexpected-error dialog with code 9998, the code
            // that case 9998 handles by finishing the activity.
            this.activity.showConfirmDialog(
                    this.activity.getString(R.string.h_msg_err_unexpected), 9998,
                    this.activity.handler);
        }
    }
}
