package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

class DownloadFontConfirmListener implements DialogInterface.OnClickListener {

    /** ダウンロードフォント画面制御 */
    final DownloadFontActivity activity;

	/**
	 * インスタンス生成
	 *
	 * @param activity ダウンロードフォント画面制御
	 */
    DownloadFontConfirmListener(DownloadFontActivity activity) {
        this.activity = activity;
    }

    /**
     * ボタンが押されたときに呼び出される。
     * ハンドラへメッセージを送信する。
     * 
     * @param dialog インターフェースを呼び出したダイアログ
     * @param which 押されたボタン
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
	
    	// Any button sends 3300 because which is not read, so this fits only dialogs where every
    	// button means the same thing.
    	activity.messageHandler2.sendEmptyMessage(3300);
    }
}
