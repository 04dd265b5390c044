/*
 * Swallows the search key in a dialog by reporting it as handled, while every other key is passed
 * on as unhandled.
 */
package jp.co.telteno.android.bsreader.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyAltListener implements DialogInterface.OnKeyListener{
	final BSDialog bsDialog;
	SearchKeyAltListener(final BSDialog bsDialog){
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
