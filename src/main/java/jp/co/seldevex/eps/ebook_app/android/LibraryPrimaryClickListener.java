/*
 * Quick menu handler that closes the popup and stores library sort value 102. It then resets the
 * list position to 0 and posts message 1301 to the activity's event handler.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

/**
 * <p>ライブラリー画面のクイックメニューの項目がクリックされた時の処理です。</p>
 *
 */
class LibraryPrimaryClickListener implements View.OnClickListener {

    final LibraryBaseActivity activity;

    LibraryPrimaryClickListener(LibraryBaseActivity context) {

        this.activity = context;

    }

    @Override
    public void onClick(View view) {

       activity.quickActionPopup.dismiss();

       activity.hontoApp.saveLibrarySort(102);

       // Resetting to 0 makes the re-sorted list start again from its first row.
       activity.listPosition = 0;

       activity.eventHandler.sendEmptyMessage(1301);

    }
}
