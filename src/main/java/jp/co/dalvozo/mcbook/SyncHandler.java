/*
 * Shows the outcome of a sync on the sync screen. A message with what 100 carries an Integer
 * result code. The handler hides the progress bar, sets the text for that code, marks the activity
 * done and posts a FadeOutRunnable. After isDone is set, later messages are ignored, so only the
 * first result shown, whether it comes from the task or the cancel button, stays on screen.
 */
package jp.co.dalvozo.mcbook;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.mylist.sync.SyncTask;
import app.reader.ids.StringRes;

/**
 * 同期ハンドラクラス
 */
class SyncHandler extends Handler {
    final SyncActivity syncActivity;

    SyncHandler(SyncActivity activity) {
        this.syncActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any Throwable, including a ClassCastException from a non-Integer obj, is swallowed.
        try {
            if (msg.what != 100 || this.syncActivity.isDone) {
                return;
            }
            this.syncActivity.progressBar.setVisibility(View.INVISIBLE);
            Integer result = (Integer) msg.obj;
            if (result == SyncTask.RESULT_INITIAL) {
                this.syncActivity.messageView
                        .setText(this.syncActivity.getText(StringRes.mor_sync_messege_success));
            } else if (result == SyncTask.RESULT_SKIPPED) {
                this.syncActivity.messageView
                        .setText(this.syncActivity.getText(StringRes.mor_sync_messege_success_max));
            } else if (result == SyncTask.RESULT_LOCKED) {
                this.syncActivity.messageView
                        .setText(this.syncActivity.getText(StringRes.mor_sync_messege_network_error));
            } else if (result == SyncTask.RESULT_FAILED) {
                this.syncActivity.messageView
                        .setText(this.syncActivity.getText(StringRes.mor_sync_messege_error));
            } else {
                this.syncActivity.messageView
                        .setText(this.syncActivity.getText(StringRes.mor_sync_messege_error));
            }
            this.syncActivity.isDone = true;
            // Stops the top layout's current animation before the fade-out is queued.
            this.syncActivity.layoutTop.clearAnimation();
            this.syncActivity.handler.post(new FadeOutRunnable(this));
        } catch (Throwable t) {
        }
    }
}
