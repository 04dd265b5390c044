/*
 * Applies library sort 101 from the sort popup: it closes the popup, saves the sort, resets the
 * list position and posts message 1301.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

class LibraryDialogCancelListener implements View.OnClickListener {

    // ------------------------------------------------------------------------
    // <変数>
    // ------------------------------------------------------------------------

    // アプリケーションインスタンス
    final LibraryBaseActivity activity;


    // ------------------------------------------------------------------------
    // <クラス設定値>
    // ------------------------------------------------------------------------

    /**
     * コンストラクター
     */
    LibraryDialogCancelListener(final LibraryBaseActivity parent) {

        activity = parent;

        return;
    }


    // ------------------------------------------------------------------------
    // <クリックイベント処理>
    // ------------------------------------------------------------------------

    /**
     * クリックイベントリスナーとして動作する
     * <BR><BR>
     * @param v       クリックされたView
     */
    @Override
    public void onClick(View v) {

        // ポップアップは非表示にする
        activity.quickActionPopup.dismiss();

        // Sort value 101 is what separates this listener from LibraryDialogOkListener, which saves
        // 100.
        activity.hontoApp.saveLibrarySort(101);

        // Resetting to 0 means the list is not restored to the old scroll position after
        // re-sorting.
        activity.listPosition = 0;

        // sendEmptyMessage only queues 1301, so it is handled after this click returns, with the
        // new sort and position already stored.
        activity.eventHandler.sendEmptyMessage(1301);

        return;
    }
}
