/*
 * Dialog button listener whose click does nothing; the activity it holds is never used.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

/**
 * <p>ダイアログのボタンが押されても何もしません。</p>
 *
 */
class MyListSummaryCancelListener implements DialogInterface.OnClickListener {

    final MyListSummaryActivity activity;

    MyListSummaryCancelListener(MyListSummaryActivity context) {
        this.activity = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
