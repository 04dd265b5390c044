/*
 * Runs DetailContentActivity actions on the handler's thread in response to integer message codes.
 * Code 2400 opens the add-to-my-list dialog and 3000 checks sync state. Code 2100 launches the
 * activity's current contentItem, 9998 finishes the activity and 9999 shows a confirm dialog built
 * from the message. Any exception in that dispatch becomes an unexpected-error dialog. After each
 * message, handled or not, the options menu is refreshed when a toolbar exists.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

class DetailContentHandler extends Handler {

    // ------------------------------------------------------------------------
    // <変数>
    // ------------------------------------------------------------------------

    // アプリケーションインスタンス
    final DetailContentActivity activity;


    // ------------------------------------------------------------------------
    // <クラス設定値>
    // ------------------------------------------------------------------------

    /**
     * コンストラクタ
     */
    DetailContentHandler(final DetailContentActivity parent) {

        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // this must be created on a thread that has one, such as the UI thread.
        super();

        activity = parent;

        return;
    }


    // ------------------------------------------------------------------------
    // <Handler処理>
    // ------------------------------------------------------------------------

    /**
     * 受信したメッセージ毎の処理を実行する.<BR>
     * ------------------------------------------------------------------------
     * @param msg   受信メッセージ
     * ------------------------------------------------------------------------
     */
    @Override
    public void handleMessage(final Message msg) {

        // メッセージ処理
        try {
            switch (msg.what) {

            case 2400 :
                activity.openMyListAddDialog();
                break;

            case 3000 :
                activity.checkSyncState();
                break;

            case 2100 :
                activity.startLaunchTask(activity.contentItem);
                break;

            case 9998 :
                activity.finish();
                break;

            // msg.obj must be a String, or null, holding the dialog text; arg1 carries the code
            // that is passed on with activity.handler.
            case 9999 :
                // ダイアログ表示
                activity.showConfirmDialog((String)msg.obj, msg.arg1, activity.handler);
                break;

            default :
                break;
            }
        } catch (Throwable th) {
            // エラーダイアログ表示
            activity.showConfirmDialog(activity.getString(R.string.h_msg_err_unexpected), 9998, activity.handler);
        }

        // This runs after both the normal and the error path, so the menu reflects any change made
        // above. It is skipped while the toolbar is null.
        if (activity.toolbar != null) {
            activity.updateOptionMenu();
        }

        return;
    }
}
