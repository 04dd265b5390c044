/*
 * Deletes every bookmark the viewer reports for the current page when the dialog button is
 * clicked. It calls the viewer's bookmark-removed callback once, after all the deletions.
 */
package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

/**
 * 現在のページにあるブックマークを削除するイベントを受け取ります。
 */
class RemoveBookmarksClickListener implements android.content.DialogInterface.OnClickListener {

	/**
	 * イベントの影響を受ける LunaViewer インスタンス
	 */
    final LunaViewer viewer;

    /**
     * コンストラクタ。引数に応じてフィールドを初期化します。
     *
     * @param viewer イベントの影響を受ける LunaViewer インスタンス
     */
    RemoveBookmarksClickListener(LunaViewer viewer) {

        this.viewer = viewer;
    }

    /**
     * 本のコンテントに対して、現在のページにあるブックマークをすべて削除する時のイベントメソッドです。
     *
     * @param dialog イベントの発生元になるダイアログ
     * @param id ダイアログ内でイベントが発生した要素を特定する識別子
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {

         int[] selectedItem = viewer.getCurrentPageBookmarks();

         // The loop walks from the last entry back to the first, so for entries {2, 5} it removes
         // 5 and then 2.
         for (int i = selectedItem.length-1; i >= 0; i--) {

        	 viewer.removeBookmark(selectedItem[i]);
         }

         viewer.callbackRemoveBookmark();
    }

}
