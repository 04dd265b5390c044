package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

class DownloadFontButtonClickListener implements View.OnClickListener {

    /** ダウンロードフォント画面制御Activity */
    final DownloadFontActivity activity;

    /**
     * ダウンロードフォント画面 ボタン クリックリスナー
     * 
     * @param activity ダウンロードフォント画面制御Activity
     */
    DownloadFontButtonClickListener(DownloadFontActivity activity) {
        this.activity = activity;
    }
	
    /**
     * ボタンが押下された時に呼び出される。
     * 
     * @param view クリックされたリソースに対応する View のインスタンス
     */
    @Override
    public void onClick(View view) {

    	// Always opens the store with null, whatever view was clicked; this listener does not
    	// finish the screen.
    	activity.openStore(null);
    }
}
