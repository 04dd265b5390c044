/*
 * Shows how many characters are left in the comment field, which is capped at 140. Each edit
 * updates a counter view with 140 minus the text length. Input longer than the cap is cut back to
 * its first 140 characters and the cursor is moved to the end. The other two callbacks do nothing.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/** コメント文字数カウンター用テキストチェンジコールバック */
class CommentCounterTextWatcher implements TextWatcher {
    final ViewerActivity viewer;
    final TextView countView;

    /**
     * コンストラクタ
     * 
     * @param parent
     *            親クラス
     * @param v
     *            残り文字数を表示するビュー
     */
    CommentCounterTextWatcher(ViewerActivity parent, TextView v) {
        viewer = parent;
        countView = v;
    }

    /**
     * 文字数残量をセット（コメントは最大140文字）
     * 
     * @param s
     *            Editable
     */
    public void afterTextChanged(final Editable s) {
        // For example, 130 characters shows "10", and 143 characters gives -3, which takes the
        // truncating branch.
        final int remaining = 140 - s.length();
        if (remaining >= 0) {
            countView.setText(String.valueOf(remaining));
        } else {
            // The counter never shows a negative number; overflow is shown as "0".
            countView.setText("0");
            viewer.inputcommenttext.setText(s.subSequence(0,
                    140));
            // After setText the cursor would leave the end, so it is put back after character 140
            // to let typing continue naturally.
            viewer.inputcommenttext.setSelection(140);
        }
    }

    /**
     * @param s
     *            CharSequence
     */
    public void beforeTextChanged(final CharSequence s, final int start,
            final int count, final int after) {
        // 処理なし
    }

    /**
     * @param s
     *            CharSequence
     */
    public void onTextChanged(final CharSequence s, final int start,
            final int before, final int count) {
        // 処理なし
    }
}
