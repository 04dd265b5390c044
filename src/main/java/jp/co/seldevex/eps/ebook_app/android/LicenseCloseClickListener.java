package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

class LicenseCloseClickListener implements View.OnClickListener {

	/** Touch・Readerライセンス確認画面制御 */
    final LicenseActivity activity;

    /**
     * Touch・Readerライセンス確認画面 選択ボタン クリックリスナー
     * 
     * @param activity Touch・Readerライセンス確認画面制御
     */
    LicenseCloseClickListener(LicenseActivity activity) {
        this.activity = activity;
    }
	
    /**
     * 選択ボタンが押下された時、画面を終了する。
     * 
     * @param view クリックされたリソースに対応する View のインスタンス
     */
    @Override
    public void onClick(View view) {

		// finish() runs before openStore(null), so the license screen is already finishing when
		// the store opens.
		activity.finish();

		activity.openStore(null);
    }
}
