/*
 * Turns a click on one of the my-list add dialog's buttons into an empty message on the activity's
 * handler, so the real work happens wherever codes 1100, 1300 and 1200 are handled. Only the
 * activity is kept, and its handler is read at each click, so that handler must exist before the
 * first click.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

import jp.booksmart.bookers.R;

class MyListAddDialogButtonClickListener implements View.OnClickListener {


    // ------------------------------------------------------------------------
    // <変数>
    // ------------------------------------------------------------------------

    // アプリケーションインスタンス
    final MyListAddDialogActivity activity;


    // ------------------------------------------------------------------------
    // <クラス設定値>
    // ------------------------------------------------------------------------

    /**
     * コンストラクター
     */
    MyListAddDialogButtonClickListener(final MyListAddDialogActivity parent, final MyListAddDialogHandler hand) {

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

        int dialogCode = 0;

        // The new-list row layout and its button share code 1100, so a tap on either starts the
        // same step. A view with any other id sends nothing and the click is simply dropped.
        switch (v.getId()) {
        case R.id.h_mylist_add_dialog_layout_new :
        case R.id.h_mylist_add_dialog_new :
            dialogCode = 1100;

            // メッセージを送信
            activity.handler.sendEmptyMessage(dialogCode);

            break;

        case R.id.h_mylist_add_dialog_ok :
            dialogCode = 1300;

            // メッセージを送信
            activity.handler.sendEmptyMessage(dialogCode);

            break;

        case R.id.h_mylist_add_dialog_cancel :
            dialogCode = 1200;

            // メッセージを送信
            activity.handler.sendEmptyMessage(dialogCode);

            break;

        default :
            // Do Nothing
            break;
        }


        return;
    }
}
