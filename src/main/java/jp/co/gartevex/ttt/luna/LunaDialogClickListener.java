package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

/**
 * Luna 上のダイアログがクリックされた時のイベントを受け取ります。
 */
class LunaDialogClickListener implements android.content.DialogInterface.OnClickListener {

	/**
	 * イベントの影響を受ける LunaViewer インスタンス
	 */
    final LunaViewer viewer;

    /**
     * コンストラクタ。引数に応じてフィールドを初期化します。
     *
     * @param viewer イベントの影響を受ける LunaViewer インスタンス
     */
    LunaDialogClickListener(LunaViewer viewer) {
        // The viewer is stored, but onClick ignores the dialog and the button id, so clicks leave
        // the viewer unchanged.
        this.viewer = viewer;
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
