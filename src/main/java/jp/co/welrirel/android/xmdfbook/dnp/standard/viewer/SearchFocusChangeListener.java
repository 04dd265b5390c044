/*
 * Hides the soft keyboard for the view's window whenever the search field loses focus. Gaining
 * focus leaves the keyboard as it is.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/*
 * フォーカス変更時のキーボード制御イベント
 */
class SearchFocusChangeListener implements View.OnFocusChangeListener {
	final ViewerActivity viewerActivity;
	SearchFocusChangeListener(ViewerActivity activity) {viewerActivity=activity;}
	public void onFocusChange(View v, boolean hasFocus) {
		// フォーカスロストの場合
		if (!hasFocus) {
			// キーボードを閉じる
			((InputMethodManager)viewerActivity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
}
