package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

/**
 * ダイアログがキャンセルされた場合のイベントを受け取ります。
 */
class DialogCancelListener implements android.content.DialogInterface.OnCancelListener {

	/**
	 * イベントの影響を受ける LunaViewer インスタンス
	 */
    final LunaViewer viewer;

    /**
     * コンストラクタ。引数に応じてフィールドを初期化します。
     *
     * @param viewer イベントの影響を受ける LunaViewer インスタンス
     */
    DialogCancelListener(LunaViewer viewer) {
        // Keeps the viewer, but onCancel does nothing with it, so cancelling leaves the viewer
        // unchanged.
        this.viewer = viewer;
    }

    /**
     * ダイアログがキャンセルされた時のイベントメソッドです。
     *
     * @param dialog イベントを受け取るダイアログ
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

}
