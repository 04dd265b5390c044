/*
 * Handles toolbar taps on the sync download settings screen. Repeated taps are dropped; otherwise
 * the screen is finished and the item is passed to onOptionsItemSelected.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

class SyncDownloadMenuListener implements Toolbar.OnMenuItemClickListener {

    /** 同期ダウンロード設定制御Activity */
    final SettingSyncDownloadActivity activity;

    /**
     * 同期ダウンロード設定制御 メニュー選択リスナー
     * 
     * @param activity 同期ダウンロード設定制御Activity
     */
    SyncDownloadMenuListener(SettingSyncDownloadActivity activity) {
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
              // A dropped double tap still returns true, so the toolbar counts it as handled.
              return true;
        }

        // finish() runs before the item is forwarded, whichever item was tapped.
        activity.finish();

        //メニューアイテム選択
        activity.onOptionsItemSelected(item);

        return true;
    }
}
