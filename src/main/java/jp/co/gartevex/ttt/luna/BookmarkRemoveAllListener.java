/*
 * Dialog button handler that removes every bookmark on the viewer's current page, one at a time
 * from the last entry of the fetched array to the first, then calls the viewer's removal callback
 * once at the end.
 */
package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

/** 現在のページのブックマークをすべて削除する */
class BookmarkRemoveAllListener implements	DialogInterface.OnClickListener{

	final LunaViewer lunaViewer;

	/**
	 * コンストラクタです.
	 * @param lunaViewer [LunaViewer]クラスのオブジェクト.
	 */
	BookmarkRemoveAllListener(LunaViewer lunaViewer){
		this.lunaViewer = lunaViewer;
	}

	/**
	 * 現在のページのブックマークをすべて削除する.
	 *
	 * @param dialog ダイアログ.
	 * @param which 押されたボタン．
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		int[] currentPageBookmarks = lunaViewer.getCurrentPageBookmarks();
		int size = currentPageBookmarks.length;
		for(int i = size - 1;i >= 0;--i){
			lunaViewer.removeBookmark(currentPageBookmarks[i]);
		}
		lunaViewer.callbackRemoveBookmark();
	}
}
