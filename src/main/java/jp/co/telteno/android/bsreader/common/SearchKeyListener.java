/*
 * Reports the search key as handled so the dialog takes no action on it, and returns false for all
 * other keys.
 */
package jp.co.telteno.android.bsreader.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** 検索ボタンが押されたときの処理をこのリスナに登録
 */
class SearchKeyListener implements DialogInterface.OnKeyListener{
	final BSDialog bsDialog;
	SearchKeyListener(final BSDialog bsDialog){
		this.bsDialog = bsDialog;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// 検索キーを無効に
		if(keyCode==KeyEvent.KEYCODE_SEARCH){
			return true;
		}else{
			return false;
		}
	}
}
