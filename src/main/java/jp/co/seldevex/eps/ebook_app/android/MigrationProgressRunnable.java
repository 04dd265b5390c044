/*
 * Polling step that checks migration state through MigrationServiceBridge and reposts itself every
 * 200 ms as the activity's progressTick. When queryFinished returns false it stops polling, posts
 * 1100, zeroes the bar and removes dialog 4000. Otherwise it sets the status text or the
 * percentage from the result code. It then stores the code in activity.progress, so the text
 * changes only when the code changes.
 */
package jp.co.seldevex.eps.ebook_app.android;

import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.migration.service.MigrationServiceBridge;

/**
 * 書籍データ引継進行確認アクション。
 * 
 */
class MigrationProgressRunnable implements Runnable {
    final SettingContentDataActivity activity;

    /**
     * コンストラクタ。
     * 
     * @param activity 作成先アクティビティ
     */
    MigrationProgressRunnable(final SettingContentDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A false result ends polling: removeCallbacks drops any pending tick, and the return
        // skips the repost at the end.
        if (!MigrationServiceBridge.queryFinished()) {
            this.activity.handler.removeCallbacks(this.activity.progressTick);

            // 移行完了時の処理
            this.activity.handler.sendEmptyMessage(1100);

            // プログレス画面を解除
            this.activity.progressBar.setProgress(0);
            this.activity.removeDialog(4000);
            return;
        }

        final int result = MigrationServiceBridge.queryBookResult();

        // Codes 0 and 2 share the preparation text, which is set only when the code differs from
        // the last stored one.
        if (result == 0 || result == 2) {
            if (result != this.activity.progress) {
                // 移行準備中のメッセージを表示する
                SettingContentDataActivity.updateProgressText(this.activity,
                        this.activity.getString(R.string.h_msg_migration_preparation_content));
            }
        } else if (result == 3) {               

            if (result != this.activity.progress) {
                // 移行中のメッセージを表示する
                SettingContentDataActivity.updateProgressText(this.activity,
                        this.activity.getString(R.string.h_msg_migration_during_content));
            }

            // Percent example: count 30 of total 120 gives 30.0 / 120 * 100 = 25. With a zero
            // total, a zero count casts NaN to 0 and a positive count casts infinity to
            // Integer.MAX_VALUE.
            final int total = MigrationServiceBridge.queryCleanupResult();
            final int count = MigrationServiceBridge.queryUserResult();

            // プログレス画面を更新
            SettingContentDataActivity.updateProgress(this.activity, (int) ((double) count / total * 100.0));

        } else if (result == 4 && result != this.activity.progress) {
            // 移行中のメッセージを表示する
            SettingContentDataActivity.updateProgressText(this.activity,
                    this.activity.getString(R.string.h_msg_migration_during_content));
        }

        // Stored after every branch, including unhandled codes, so the next tick compares against
        // this value.
        this.activity.progress = result;
        this.activity.handler.postDelayed(this.activity.progressTick, 200L);
    }
}
