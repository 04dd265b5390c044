package jp.co.seldevex.eps.ebook_app.android;

import android.view.KeyEvent;
import android.view.View;

/**
 * キーリスナ クラス定義
 *
 */
class SearchKeyListener implements View.OnKeyListener {

    /** 検索画面Activity定義 */
    final SearchActivity activity;

    /**
     * 検索画面キーリスナ インスタンス生成
     *
     * @param searchActivity 検索画面Activity
     */
    SearchKeyListener(SearchActivity searchActivity) {
    	activity = searchActivity;
    }

    /**
     * フォーカスのあるビューでハードウェアまたはソフトウェアキーを押すと呼ばれる。
     * 以下の条件に当てはまる場合、検索を実行する。
     * <ul>
     * <li>キーが離されたこと
     * <li>そのキーが Enter であること
     * </ul>
     *
     * @param v キーが押されたときのフォーカスのあるビュー
     * @param keyCode キーコード
     * @param event キーイベント
     * @return キーイベントを処理した場合は true、そうでなければ false
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        //エンターキー以外の場合は何もしない
        if((event.getAction()!=KeyEvent.ACTION_UP) || (keyCode!=KeyEvent.KEYCODE_ENTER)) {
        	// Returning false lets every other key, and the Enter press-down, go on to normal
        	// handling.
        	return false;
        }
        
        /*
         * エンターキーが離されたときの処理
         * 入力欄がある場合、検索を実行する。
         */
        if (activity.searchField != null) {
        	// Enter is still consumed when searchField is null; no search runs, but the key counts
        	// as handled.
        	activity.submitSearch();
        }

    	return true;
    }
}
