/*
 * Dialog handler that leaves text selection mode. It updates the delete button display and clears
 * the selection in the book view. Unless a search is active, it restores the bookmark image and
 * comment icons according to the display settings. It then resets the activity state to none.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.DialogInterface;

import jp.co.welrirel.android.xmdfbook.dnp.standard.typeDef.StateType;

class SelectionModeResetListener implements DialogInterface.OnClickListener {
	final ViewerActivity viewerActivity;
	SelectionModeResetListener(ViewerActivity activity) {viewerActivity=activity;}
	public void onClick(DialogInterface dialog, int which) {
		// ボタン表示更新
		viewerActivity.dspsetdspdel(false);
		// 選択モード終了
		viewerActivity.xmdfView.clearselctmode();
		
		// ブックマーク表示設定の場合、表示
		if (viewerActivity.xmdfView.isBookMarkDisplay()) {
			if (!viewerActivity.isSearch()) {
				viewerActivity.bookmarkImage(true);
			}
		}
		// マーカー表示設定の場合、コメントアイコンを表示
		if (viewerActivity.xmdfView.isMarkersDisplay()) {
			if (!viewerActivity.isSearch()) {
				viewerActivity.displayCommentIcon(true);
			}
		} else {
			viewerActivity.displayCommentIcon(false);
		}

		// 状態をリセット
		viewerActivity.state = StateType.STATE_NONE;
	}
}
