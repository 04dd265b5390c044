/*
 * Dispatches messages for the line-style my list screen. It finishes the screen, scrolls to a
 * section, refreshes the section bar button, keeps two buttons' visibility in step with the
 * section bar, and shows confirmation dialogs. A failure opens an error dialog tied to 9998, which
 * this handler maps to finish().
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

class MyListLineMessageHandler extends Handler {

    /** Activity を定義 */
    final MyListLineActivity activity;

    /**
     * メッセージを処理する。
     * 確認ダイアログ表示の場合、msg.objのメッセージとmsg.arg1の値を使用する。
     * 
     * @param msg 処理するメッセージ
     */
    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {

            case 9998:
                activity.finish();
                break;

            /* 現在表示中の区間を切替 */
            case 1100:
                // msg.obj carries the section as a String; any other type throws and ends in the
                // error dialog.
                activity.scrollToSection((String)msg.obj);
                break;

            /* 選択矢印選択処理 */
            case 2100:
                activity.updateSectionBarButton();
                break;

            case 3100:
                // The sort and my list buttons both take the section bar's visibility value, so
                // they show and hide with it.
                int visibility = activity.getSectionBarVisibility();
                activity.sortButton.setVisibility(visibility);
                activity.myListButton.setVisibility(visibility);
                break;

            /*
             * 確認ダイアログ 制御
             */
            case 9999:
                // arg1 is the code given to the dialog, and handler3 is the handler it is bound
                // to.
                activity.showConfirmDialog((String)msg.obj, msg.arg1, activity.handler3);
                break;
            }

        } catch (Throwable e) {
            //その他エラー発生
            //処理中に予期せぬエラーが発生しました。アプリケーションを終了します。
            activity.showConfirmDialog(activity.getString(R.string.h_msg_err_unexpected), 9998,
            		activity.handler3);
        }
    }

    /**
     * activity is final and is set only here.
     */
    MyListLineMessageHandler(MyListLineActivity parent) {
        activity = parent;
    }
}
