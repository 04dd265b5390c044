package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

class SyncDownloadCloseClickListener implements View.OnClickListener {

    /** 同期ダウンロード設定制御Activity */
    final SettingSyncDownloadActivity activity;

    /**
     * 同期ダウンロード設定画面 選択ボタン クリックリスナー
     * 
     * @param activity 同期ダウンロード設定画面制御
     */
    SyncDownloadCloseClickListener(SettingSyncDownloadActivity activity) {
        this.activity = activity;
    }
	
    /**
     * 選択ボタンが押下された時、画面を終了する。
     * 
     * @param view クリックされたリソースに対応する View のインスタンス
     */
    @Override
    public void onClick(View view) {

		// finish() runs before openStore(null), so this screen is already finishing when the store
		// opens.
		activity.finish();

		activity.openStore(null);
    }
}
