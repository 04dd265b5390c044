/*
 * Reacts only when the new-list input loses focus: it hides the soft keyboard for that view and
 * then both disables and hides the input area on the activity. Gaining focus changes nothing.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

class MyListSummaryNewListFocusListener implements View.OnFocusChangeListener {

    // ------------------------------------------------------------------------
    // <変数>
    // ------------------------------------------------------------------------

    // アプリケーションインスタンス
    final MyListSummaryActivity activity;


    // ------------------------------------------------------------------------
    // <クラス設定値>
    // ------------------------------------------------------------------------

    /**
     * コンストラクター
     */
    MyListSummaryNewListFocusListener(final MyListSummaryActivity parent) {

        activity = parent;

        return;
    }


    // ------------------------------------------------------------------------
    // <フォーカス変更処理>
    // ------------------------------------------------------------------------

    /**
     * フォーカスイベントリスナーとして動作する
     * <BR><BR>
     * @param v        フォーカスのあったView
     * @param hasFocus フォーカスの有無
     */
    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {

        // The keyboard is hidden before the input is turned off. The disable-and-hide pair is the
        // same one the Enter-key listener runs after a name is accepted.
        if (hasFocus == false) {
            MyListSummaryActivity.changeSoftInput(activity, v, View.GONE);

            activity.setInputEnabled(false);
            activity.setInputVisibility(View.GONE);
        }

        return;
    }
}
