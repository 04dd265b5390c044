/*
 * Routes the bookmark dialog's buttons to the owning BookmarkActivity. Both rename and delete act
 * on the activity's selectedIndex, which must already point at the chosen bookmark.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.DialogInterface;

/** しおりの削除（名前変更）ボタン表示時のコールバック */
class BookmarkDeleteListener implements DialogInterface.OnClickListener {
	final BookmarkActivity activity;

	/**
	 * コンストラクタ
	 * 
	 * @param parent
	 *            親クラス。BookmarkActivity
	 */
	BookmarkDeleteListener(BookmarkActivity parent) {
		activity = parent;
	}

	/**
	 * @param listener
	 *            ダイアログインターフェイスの参照
	 * @param which
	 *            ダイアログのボタン
	 */
	public void onClick(final DialogInterface listener, final int which) {
		// Only the neutral button renames. Every other button value, including a negative one,
		// falls through to delete.
		if (which == DialogInterface.BUTTON_NEUTRAL) {
			activity.renameBookmark(activity.selectedIndex);
		} else {
			activity.deleteBookmark(activity.selectedIndex);
		}
	}
}
