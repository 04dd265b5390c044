/*
 * Opens the store from the library screen when the view it is attached to is clicked.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

class LibraryDismissListener implements View.OnClickListener {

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
    LibraryDismissListener(final LibraryBaseActivity parent) {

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

        // null is passed as the argument, so what openStore shows is decided inside openStore
        // itself; the clicked view is not used.
        activity.openStore(null);

        return;
    }
}
