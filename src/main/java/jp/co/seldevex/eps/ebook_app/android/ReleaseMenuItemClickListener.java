package jp.co.seldevex.eps.ebook_app.android;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

class ReleaseMenuItemClickListener implements Toolbar.OnMenuItemClickListener {

    final ReleaseActivity activity;

    /**
     * アクティビティ用のmenuItemClickListener。
     * 
     * @param inActivity アクティビティ
     */
    ReleaseMenuItemClickListener(final ReleaseActivity inActivity) {
         this.activity = inActivity;
    }

    /**
     * メニューを選択した場合は画面を閉じてメニュー処理を行う。
     * 
     * @param item 選択されたメニュー
     * @return イベントを処理した場合はtrue
     */
    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        if(this.activity.isNotDoubleTap()){
            // finish() only schedules the close, so handleMenuItemClick still runs with this activity
            // afterwards.
            this.activity.finish();
            ReleaseActivity.handleMenuItemClick(this.activity, item);
        }
        return true;
    }
}
