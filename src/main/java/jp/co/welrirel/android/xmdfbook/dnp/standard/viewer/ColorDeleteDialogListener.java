/*
 * Confirms deletion of one custom colour entry. It reloads the stored colour list, removes the
 * entry at the activity's pending delete position, shifts the saved selection to match, and saves
 * both. It then clears the edit buffer and reapplies settings to the book view. Finally it
 * refreshes the activity's current colour, list name and colour list display. A guard flag on the
 * activity turns every click after the first into a no-op.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.DialogInterface;

import jp.co.welrirel.android.xmdfbook.dnp.standard.config.DataManager;

class ColorDeleteDialogListener implements DialogInterface.OnClickListener {
	final ViewerActivity viewerActivity;
	ColorDeleteDialogListener(ViewerActivity activity) {viewerActivity=activity;}
	public void onClick(DialogInterface dialog, int which) {
		// ２回目以降以下処理しないようにフラグを立てる
		if (viewerActivity.mGuardDialogButton) {
			return;
		}
		viewerActivity.mGuardDialogButton = true;
		
		// カスタムデータを削除
		viewerActivity.colorDataArray = DataManager.readColorData(viewerActivity.context);
		// The list is read back from storage just before removal, so the delete position indexes
		// the stored list rather than an earlier in-memory copy.
		viewerActivity.colorDataArray.remove(viewerActivity.selectDelListPosition);
		
		// 選択位置を削除後の位置に合わせる
		int selectId = DataManager.readColorDataSelectedPosition(viewerActivity.context);
		int newSelectId = selectId;
		// Deleting the selected entry moves the selection one up. For example, deleting 5 while 5
		// is selected gives 4; the next check sees 5 < 4 as false, so 4 stays.
		if (viewerActivity.selectDelListPosition == selectId) {
			newSelectId = viewerActivity.selectDelListPosition - 1;					
		}
		// Deleting an entry above the selection shifts it down. Deleting 2 with 6 selected gives
		// 5; deleting 7 with 3 selected leaves 3.
		if (viewerActivity.selectDelListPosition < newSelectId) {
			newSelectId -= 1;					
		}
		
		// 色データ保存
		DataManager.saveColorData(viewerActivity.context,viewerActivity.colorDataArray,newSelectId);
		// 編集中のデータ削除
		DataManager.saveTmpColorData(null,false);
		// XMDFに設定反映
		viewerActivity.xmdfView.loadSetting();
		viewerActivity.xmdfView.setCharInfo();
		
		// The entry now selected is read back first. Indices below 4 clear the name; otherwise the
		// name is that entry's.
		viewerActivity.colorData = DataManager.readCurrentColorData(viewerActivity.context);
		if (newSelectId < 4) {
			viewerActivity.colorListName = "";
		} else {
			viewerActivity.colorListName = viewerActivity.colorData.name;
		}
		DataManager.writeColorAnonymousData(viewerActivity.context,viewerActivity.colorData);
		viewerActivity.dspsetcolorlistview(true);
	}
}
