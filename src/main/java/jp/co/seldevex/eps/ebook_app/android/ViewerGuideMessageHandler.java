/*
 * Handler for the viewer guide screen that acts on the activity for each message: 1100 opens the
 * web view, 1200 skips the guide, 9999 shows a confirm dialog and 9998 finishes. Other codes are
 * ignored, and any throwable becomes the unexpected-error dialog.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

// -------------------------------------------------
// Class ViewerGuideMessageHandler
// -------------------------------------------------
/**
 * アクティビティ向けの ViewerGuideMessageHandler.
 *
 *
 */
//ビューア ガイド画面のメッセージハンドラを定義するクラス
class ViewerGuideMessageHandler extends Handler {

    final ViewerGuideActivity activity;

    ViewerGuideMessageHandler(final ViewerGuideActivity inActivity) {
        this.activity = inActivity;
    }

    /**
     * Handles messages for ViewerGuideActivity.
     * 
     * @param msg  mesage
     */
    @Override
    public void handleMessage(final Message msg) {
        try {
            switch (msg.what) {
            case 1100:
                this.activity.openWebView();
                break;

            case 1200:
                this.activity.skipGuide();
                break;

            case 9999:
                // obj must be a String, or the cast throws and the catch below shows the
                // unexpected-error dialog instead; arg1 is the code handed to the dialog.
                this.activity.showConfirmDialog((String) msg.obj, msg.arg1, this.activity.handler);
                break;

            case 9998:
                this.activity.finish();
                break;
            default:
                break;
            }
        } catch (final Throwable th) {
            // Code 9998 goes with the error dialog, the same code that case 9998 handles by
            // finishing the activity.
            this.activity.showConfirmDialog(
                    this.activity.getString(R.string.h_msg_err_unexpected), 9998,
                    this.activity.handler);
        }
    }
}
