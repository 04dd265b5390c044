/*
 * Clears the search hit highlight in the viewer and, if the reading position has moved away from
 * the search owner's startPageOff, jumps back to that offset.
 */
package jp.co.gartevex.ttt.luna;

import android.view.View;

import jp.co.gartevex.ttt.core7.ns.DataStore;

/**
 * 検索語クリアボタンClickListener
 */
class ClearFindClickListener implements View.OnClickListener{
	final search owner;
	ClearFindClickListener(search owner){this.owner = owner;}

	@Override
	public void onClick(View v) {
		LunaViewer viewerinst = InstanceBridge.viewerinst;
		if (viewerinst != null){
			viewerinst.clearFindSelection();
			if (DataStore.getCurrentOffset() != this.owner.startPageOff)
				InstanceBridge.viewerinst.setPagesByAbsOffset(this.owner.startPageOff);
		}
	}

}
