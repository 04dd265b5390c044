/*
 * Refreshes the comment editor's save menu item after every edit by calling back into the activity
 * it was built with; the before and during callbacks do nothing.
 */
package jp.co.seldevex.dnpiv.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * コメント入力の変更を監視し、保存ボタンの有効状態を更新する。
 */
class CommentEditTextWatcher implements TextWatcher {
    final CommentEditActivity activity;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティインスタンス
     */
    CommentEditTextWatcher(CommentEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs once per completed change, after the text is updated.
        activity.updateSaveMenuItem();
    }
}
