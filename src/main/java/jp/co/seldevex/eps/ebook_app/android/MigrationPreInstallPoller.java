/*
 * Polls MigrationServiceBridge after each 200 ms delay during the pre-install migration and
 * mirrors its state in the EBookShelfActivity's message text and progress bar. Each run either
 * reposts activity.migrationStartTask on activity.handler or, when queryFinished returns false,
 * shows 100%, clears the text, removes pending runs and posts 3500. activity.migrationState holds
 * the state seen on the previous run, so the message text is set only when the state changes.
 */
package jp.co.seldevex.eps.ebook_app.android;

import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.migration.service.MigrationServiceBridge;

class MigrationPreInstallPoller implements Runnable {

    // ------------------------------------------------------------------------
    // <変数>
    // ------------------------------------------------------------------------

    // アプリケーションインスタンス
    final EBookShelfActivity activity;

    /**
     * コンストラクター
     */
    MigrationPreInstallPoller(final EBookShelfActivity parent) {

        activity = parent;

        return;
    }

    // ------------------------------------------------------------------------
    // <移行進捗チェック処理>
    // ------------------------------------------------------------------------

    /**
     * 移行進捗チェックを行う
     * <BR><BR>
     */
    @Override
    public void run() {

        // A false result from queryFinished ends polling; a true result reads the current state
        // and schedules another run.
        if (!MigrationServiceBridge.queryFinished()) {
            // 進捗表示を終了してチェックを止める
            EBookShelfActivity.setMigrationMessageText(activity, "");
            // The bar is forced to 100 before polling stops, whatever percentage was last
            // computed.
            EBookShelfActivity.setMigrationProgress(activity, 100);
            // Removing callbacks drops a run that may already be queued, so no further poll
            // follows this one.
            activity.handler.removeCallbacks(activity.migrationStartTask);
            // 3500 is queued after the cleanup above, so its handling runs once polling has
            // stopped.
            activity.handler.sendEmptyMessage(3500);
        } else {
            // 現在の移行状態を取得
            int nowMigrationState = MigrationServiceBridge.queryBookResult();

            // States 0 and 2 show the preparation text, and 3 shows the in-progress text plus a
            // percentage. Any other state changes neither text nor bar but is still recorded. The
            // percentage is computed in double and then truncated: 37 of 200 gives 0.185 * 100 =
            // 18.5, shown as 18. A maxCount of 0 gives Infinity, or NaN when nowCount is also 0,
            // which the int cast turns into Integer.MAX_VALUE or 0.
            if (nowMigrationState == 0 || nowMigrationState == 2) {
                // 前処理中
                if (nowMigrationState != activity.migrationState) {
                    // 前処理中の文言を表示
                    EBookShelfActivity.setMigrationMessageText(activity, activity.getString(R.string.h_msg_prein_migration_preparation));
                }
            } else if (nowMigrationState == 3) {
                // 移行中
                if (nowMigrationState != activity.migrationState) {
                    // 移行中の文言を表示
                    EBookShelfActivity.setMigrationMessageText(activity, activity.getString(R.string.h_msg_prein_migration_during));
                }

                // 移行処理の全件数を取得
                int maxCount = MigrationServiceBridge.queryCleanupResult();

                // 移行が完了した件数を取得
                int nowCount = MigrationServiceBridge.queryUserResult();

                // パーセンテージを計算
                int nowPercent = (int)(((double)nowCount / maxCount) * 100);

                // プログレッシブバーを進める
                EBookShelfActivity.setMigrationProgress(activity, nowPercent);
            }

            // 移行処理状態を更新
            activity.migrationState = nowMigrationState;

            // The state is stored before rescheduling, so the next run, 200 ms later, compares
            // against it.
            activity.handler.postDelayed(activity.migrationStartTask, 200);
        }

        return;
    }
}
