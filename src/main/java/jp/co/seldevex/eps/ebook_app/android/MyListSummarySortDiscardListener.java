/*
 * Dialog button listener that, for any button, asks the summary activity to wait for its
 * background tasks.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

/**
 * <p>ダイアログのボタンが押された場合の処理を定義します。</p>
 *
 */
class MyListSummarySortDiscardListener implements DialogInterface.OnClickListener {

    final MyListSummaryActivity activity;

    MyListSummarySortDiscardListener(MyListSummaryActivity context) {
        this.activity = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.waitForBackgroundTasks();
    }
}
