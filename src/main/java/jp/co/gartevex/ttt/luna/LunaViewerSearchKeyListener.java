package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** ダイアログで検索キーを無効にする. */
class LunaViewerSearchKeyListener implements DialogInterface.OnKeyListener{

	final LunaViewer lunaViewer;

	/**
	 * コンストラクタです．
	 * @param lunaViewer [LunaViewer]クラスのオブジェクト.
	 */
	LunaViewerSearchKeyListener(LunaViewer lunaViewer){
		this.lunaViewer = lunaViewer;
	}

	/**
	 * ダイアログでキーを取得した場合の処理.
	 *
	 * @param dialog ダイアログ.
	 * @param keyCode キーコード．
	 * @param event キーイベント．
	 * @return 検索キーの場合はtrue．
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning true consumes only the search key, so the dialog never acts on it; every other
		// key falls through.
		if (keyCode == KeyEvent.KEYCODE_SEARCH){
		return true;
		}
		return false;
	}
}
