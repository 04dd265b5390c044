/*
 * Cancel button handler for the sync screen. It cancels the running sync task, then sends what-100
 * with RESULT_FAILED so the sync handler shows the error text.
 */
package jp.co.dalvozo.mcbook;

import android.view.View;

import app.mylist.sync.SyncTask;

class CancelClickListener implements View.OnClickListener {
    final SyncActivity syncActivity;

    CancelClickListener(SyncActivity activity) {
        this.syncActivity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            this.syncActivity.syncTask.cancel(true);
            // Any Throwable from cancelling or sending is discarded.
            this.syncActivity.handler.sendMessage(this.syncActivity.handler.obtainMessage(100, SyncTask.RESULT_FAILED));
        } catch (Throwable t) {
        }
    }
}
