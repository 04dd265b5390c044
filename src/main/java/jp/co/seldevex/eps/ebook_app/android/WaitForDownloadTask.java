/*
 * Blocking poll that sleeps 100 ms between checks until SyncAction reports no run in progress.
 * Then, when waitForFlag is set, it posts code 12306 with the stored item to the activity's
 * actionHandler. It sleeps at least once before the first check and blocks its calling thread the
 * whole time.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;

import jp.co.seldevex.eps.ebook_app.android.action.SyncAction;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;

class WaitForDownloadTask implements Runnable {
    final BaseActivity activity;
    final boolean waitForFlag;
    final ContentItem listener;

    @Override
    public void run() {
        while (true) {
            if (this.activity == null) {
                throw null;
            }

            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }

            if (!SyncAction.isRunning()) {
                if (this.waitForFlag) {
                    Message completeMessage = this.activity.actionHandler
                            .obtainMessage(12306, this.listener);
                    this.activity.actionHandler.sendMessage(completeMessage);
                }

                return;
            }
        }
    }

    WaitForDownloadTask(BaseActivity activity, boolean waitForFlag, ContentItem item) {
        this.activity = activity;
        this.waitForFlag = waitForFlag;
        this.listener = item;
    }
}
