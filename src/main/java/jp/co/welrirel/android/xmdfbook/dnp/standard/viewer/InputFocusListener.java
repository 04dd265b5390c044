/*
 * Closes the soft keyboard when the watched view loses focus. Focus gain is ignored, and the
 * view's own window token is used to hide the input.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/// フォーカス変更リスナー
class InputFocusListener implements View.OnFocusChangeListener {
	final ViewerActivity viewer;

	/**
	 * コンストラクタ
	 * 
	 * @param parent
	 *            親クラス
	 */
	InputFocusListener(ViewerActivity parent) {
		viewer = parent;
	}

	/**
	 * フォーカスが外れたらソフトキーボードを閉じる
	 */
	public void onFocusChange(final View v, final boolean hasFocus) {

		if (!hasFocus) {
			((InputMethodManager) viewer
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

}
