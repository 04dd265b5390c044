/*
 * Handles toolbar taps on the license screen. Repeated taps are dropped; otherwise the screen is
 * finished and the item is handed, together with the activity, to the static
 * LicenseActivity.onMenuItemSelected.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

class LicenseMenuListener implements Toolbar.OnMenuItemClickListener {

	/** Touch・Readerライセンス確認画面制御 */
    final LicenseActivity activity;

    /**
     * Touch・Readerライセンス確認画面 メニュー選択リスナー
     * 
     * @param activity 制御Activity
     */
    LicenseMenuListener(LicenseActivity activity) {
        this.activity = activity;
    }

    /**
     * ツールバーにあるアイテムをクリックしたらこのメソッドが呼ばれる
     * @param item 選択されたメニューアイテム
     * @return 常に true
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        /* 連続してタップされないようにする */
        if(activity.isNotDoubleTap() == false){
              // A rejected double tap still returns true, so the toolbar treats it as handled.
              return true;
        }

        // The screen is finished first, whichever item was tapped.
        activity.finish();

        //メニューアイテム選択
        LicenseActivity.onMenuItemSelected(activity, item);

        return true;
    }
}
