/*
 * Runs a search when Enter is pressed in the search input. Only key-down events count, empty input
 * is ignored, and findString's result (called with direction 0) decides whether the key is
 * consumed.
 */
package jp.co.gartevex.ttt.luna;

import android.view.KeyEvent;
import android.view.View;

/**
 * 検索語入力のEnterキー KeyListener
 */
class SearchWordEnterKeyListener implements View.OnKeyListener {
	final search owner;
	SearchWordEnterKeyListener(search owner){this.owner = owner;}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(event.getAction() != KeyEvent.ACTION_DOWN) return false;
		switch(keyCode){
		case KeyEvent.KEYCODE_ENTER:
			if (owner.edit.length() != 0){
				return InstanceBridge.viewerinst.findString(
						owner.edit.getText().toString(), 0);
			}
			break;
		}
		return false;
	}
}
