/*
 * Closes the soft keyboard when the watched view loses focus. The keyboard is found by asking the
 * viewer for the input method service and is hidden for the losing view's window. Gaining focus
 * does nothing.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** フォーカスが外れたときにソフトキーボードを閉じるコールバック */
class CommentFocusListener implements View.OnFocusChangeListener {
    final ViewerActivity viewer;

    /**
     * コンストラクタ
     * 
     * @param parent
     *            親クラス
     */
    CommentFocusListener(ViewerActivity parent) {
        viewer = parent;
    }

    /**
     * @param v
     *            ビュー
     * @param hasFocus
     *            フォーカスの状態
     */
    public void onFocusChange(final View v, final boolean hasFocus) {
        // The keyboard is closed using the losing view's own window token, and flag 0 adds no hide
        // options.
        if (!hasFocus) {
            ((InputMethodManager) viewer
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

}
