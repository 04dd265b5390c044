/*
 * Reacts to the cancel button of a custom progress dialog by posting message code 8193 to the
 * activity's pollHandler.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

import jp.booksmart.bookers.R;

class DownloadFontCancelClickListener implements View.OnClickListener {

    // ------------------------------------------------------------------------
    // <変数>
    // ------------------------------------------------------------------------

    // アプリケーションインスタンス
    final DownloadFontBaseActivity activity;


    // ------------------------------------------------------------------------
    // <クラス設定値>
    // ------------------------------------------------------------------------

    /**
     * コンストラクター
     */
    DownloadFontCancelClickListener(final DownloadFontBaseActivity parent, final DownloadFontHandler h) {

        activity = parent;

        return;
    }


    // ------------------------------------------------------------------------
    // <クリックイベント処理>
    // ------------------------------------------------------------------------

    /**
     * カスタムダイアログのクリックリスナーとして動作する
     * <BR><BR>
     * @param v   クリックしたView
     */
    @Override
    public void onClick(View v) {

        // クリックしたViewをチェック
        if (v.getId() == R.id.h_btn_custom_progress_cancel_cancel) {
            // Only the cancel button's id triggers this, and clicks on any other view do nothing.
            // The message is queued, so it is handled after this click returns.
            activity.pollHandler.sendEmptyMessage(8193);
        }

        return;
    }
}
