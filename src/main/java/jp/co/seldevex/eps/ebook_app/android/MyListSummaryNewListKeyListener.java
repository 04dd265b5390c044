/*
 * Handles Enter in the new-list name field. On key release it reads the input by id, and a name
 * that is not blank after trimming hides the input and posts message 3001 with the list position
 * and the trimmed name.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import jp.booksmart.bookers.R;

class MyListSummaryNewListKeyListener implements View.OnKeyListener {

    // ------------------------------------------------------------------------
    // <変数>
    // ------------------------------------------------------------------------

    // アプリケーションインスタンス
    final MyListSummaryActivity activity;

    // リスト内の位置
    final int position;


    // ------------------------------------------------------------------------
    // <クラス設定値>
    // ------------------------------------------------------------------------

    /**
     * コンストラクター
     */
    MyListSummaryNewListKeyListener(final MyListSummaryActivity parent, final int index) {

        activity = parent;

        // position is fixed when the listener is built and goes out as arg1 of each 3001 message.
        position = index;

        return;
    }


    // ------------------------------------------------------------------------
    // <キーイベント処理>
    // ------------------------------------------------------------------------

    /**
     * キーイベントリスナーとして動作する
     * <BR><BR>
     * @param v       キーイベントが発行されたView
     * @param keyCode キーコード
     * @param event   キーイベント
     * @return        キーイベントのハンドリング設定
     */
    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {

        // Only the release of Enter is handled. The press of Enter, like every other key event,
        // returns false and goes on to the view's default handling.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            final EditText text = (EditText)activity.findViewById(R.id.h_mylist_summary_input);
            // A missing field, or a name that is empty or only spaces, sends nothing, yet the
            // release is still consumed. For example, "  shelf " is sent as "shelf".
            if (text != null && text.getText().toString().trim().length() != 0) {
                activity.setInputEnabled(false);
                activity.setInputVisibility(View.GONE);
                Message message = activity.handler.obtainMessage(3001, position, 0, text.getText().toString().trim());
                activity.handler.sendMessage(message);

            }
            return true;
        }

        return false;
    }
}
