/*
 * Starts the font download from the owning activity when a dialog button is pressed.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

class DownloadFontPositiveListener implements DialogInterface.OnClickListener {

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
    DownloadFontPositiveListener(final DownloadFontBaseActivity parent) {

        activity = parent;

        return;
    }


    // ------------------------------------------------------------------------
    // <クリックイベント処理>
    // ------------------------------------------------------------------------

    /**
     * ダイアログのクリックリスナーとして動作する
     * <BR><BR>
     * @param dialog           ダイアログ
     * @param which            クリックしたボタン
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // which is not checked, so every button this listener is set on starts the download.
        activity.startDownload();

        return;
    }
}
