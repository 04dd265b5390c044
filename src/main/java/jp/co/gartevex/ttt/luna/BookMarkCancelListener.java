package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

/**
 * ダイアログがキャンセルされた場合のイベントを受け取ります。
 */
class BookMarkCancelListener implements android.content.DialogInterface.OnCancelListener {

	/**
	 * イベントの影響を受ける TTTMainMenu インスタンス
	 */
    final TTTMainMenu menu;

    /**
     * コンストラクタ。引数に応じてフィールドを初期化します。
     *
     * @param menu イベントの影響を受ける TTTMainMenu インスタンス
     */
    BookMarkCancelListener(TTTMainMenu menu) {
        this.menu = menu;
    }

    /**
     * ダイアログがキャンセルされた時のイベントメソッドです。
     *
     * @param dialog イベントを受け取るダイアログ
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    	// Cancelling always sets the bookmark state to true, the same state a page with bookmarks
    	// gets.
    	menu.changeBookMarkState(true);
    }

}
