package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

/**
 * メニューのダイアログでボタンが押された時のイベントを受け取ります。
 */
class TTTMenuDialogClickListener implements android.content.DialogInterface.OnClickListener {

	/**
	 * イベントの影響を受ける TTTMainMenu インスタンス
	 */
    final TTTMainMenu menu;

    /**
     * コンストラクタ。引数に応じてフィールドを初期化します。
     *
     * @param m イベントの影響を受ける TTTMainMenu インスタンス
     */
    TTTMenuDialogClickListener(TTTMainMenu m) {
        // The menu is stored, but onClick ignores the dialog and the id, so any button press
        // changes nothing.
        menu = m;
    }

    /**
     * ボタンが押された時のイベントメソッドです。
     *
     * @param dialog イベントの発生元になるダイアログ
     * @param id ダイアログ内でイベントが発生した要素を特定する識別子
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {
    }

}
