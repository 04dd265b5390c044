package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** ダイアログで検索キーを無効にする. */
class LunaViewerSearchKeyDismissListener implements DialogInterface.OnKeyListener{

	final LunaViewer lunaViewer;
	/**
	 * コンストラクタです．
	 *
	 * @param lunaViewer [LunaViewer]クラスのオブジェクト
	 */
	LunaViewerSearchKeyDismissListener(LunaViewer lunaViewer){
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
		// Only the search key is consumed here; this listener does not dismiss the dialog, and
		// other keys fall through.
		if (keyCode == KeyEvent.KEYCODE_SEARCH){
		return true;
		}
		return false;
	}

}
