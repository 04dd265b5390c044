/*
 * Clears focus from the dialog's EditText when any of its buttons is pressed.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;
import android.widget.EditText;

class SummaryDialogClickListener implements DialogInterface.OnClickListener {

    // ------------------------------------------------------------------------
    // <変数>
    // ------------------------------------------------------------------------

    // アプリケーションインスタンス
    final MyListSummaryActivity activity;

    // 編集エディットテキスト
    final EditText editText;


    // ------------------------------------------------------------------------
    // <クラス設定値>
    // ------------------------------------------------------------------------

    /**
     * コンストラクター
     */
    SummaryDialogClickListener(final MyListSummaryActivity parent, final EditText text) {

        activity = parent;

        // The EditText is held for the life of the listener, so the same field is affected on
        // every click.
        editText = text;

        return;
    }


    // ------------------------------------------------------------------------
    // <クリックイベント処理>
    // ------------------------------------------------------------------------

    /**
     * ダイアログのクリックリスナーとして動作する
     * <BR><BR>
     * @param dialog           ダイアログ
     * @param which            クリックしたボタン
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // フォーカスをクリア
        editText.clearFocus();

        // which is not read, so the same action runs for every button.
        return;
    }
}
