/*
 * Searches forward: each click passes the search owner's current input text to the viewer's
 * findString with direction 1, and does nothing while no viewer exists.
 */
package jp.co.gartevex.ttt.luna;

import android.view.View;

/**
 * 検索語移動"次へ"実行ボタンClickListener
 */
class FindNextClickListener implements View.OnClickListener{
	final search owner;
	FindNextClickListener(search owner){this.owner = owner;}

	@Override
	public void onClick(View v) {
		LunaViewer viewerinst = InstanceBridge.viewerinst;
		if (viewerinst != null){
			viewerinst.findString(
					owner.edit.getText().toString(), 1);
		}
	}
}
