/*
 * Task that stops sync and download, waiting for each, and cancels the activity's pending
 * messages. It then posts message 1410, dismisses the loading indicator and posts message 1311
 * carrying the row binder.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;

/**
 * ダウンロード一覧を更新するタスクです。
 *
 */
class DownloadListRunnable implements Runnable {

    final DownloadListActivity activity;
    final DownloadRowBinder item;

    DownloadListRunnable(DownloadListActivity activity, DownloadRowBinder item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        activity.cancelSyncAndWait();

        activity.stopDownloadAndWait();

        // Both waits finish before pending messages are cancelled, so the two messages below are
        // queued only after the cancellation.
        activity.cancelPendingMessages();

        activity.actionHandler.sendEmptyMessage(1410);

        activity.dismissLoading();

        // 該当する項目を更新する
        Message msg = activity.actionHandler.obtainMessage(1311, item);
        activity.actionHandler.sendMessage(msg);
    }
}
