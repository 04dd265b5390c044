/*
 * Handles toolbar item taps on the font download screen. Repeated taps are dropped; otherwise the
 * screen is finished and the item is passed on to the activity's onOptionsItemSelected.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

class DownloadFontMenuListener implements Toolbar.OnMenuItemClickListener {

	/** ダウンロードフォント画面制御Activity */
    final DownloadFontActivity activity;

    /**
     * ダウンロードフォント画面 メニュー選択リスナー
     * 
     * @param activity ダウンロードフォント画面制御Activity
     */
    DownloadFontMenuListener(DownloadFontActivity activity) {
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
              // A tap that isNotDoubleTap rejects is still reported to the toolbar as handled.
              return true;
        }

        // finish() is called before the item is forwarded, so the screen closes whichever item was
        // tapped.
        activity.finish();

        //メニューアイテム選択
        activity.onOptionsItemSelected(item);

        return true;
    }
}
