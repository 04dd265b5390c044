package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.DialogInterface;

/** しおりの名前変更ボタンのコールバック */
class BookmarkRenameListener implements DialogInterface.OnClickListener {

	final BookmarkActivity activity;

	/**
	 * コンストラクタ
	 * 
	 * @param parent
	 *            親クラス。BookmarkActivity
	 */
	BookmarkRenameListener(BookmarkActivity parent) {
		activity = parent;
	}

	/**
	 * @param listener
	 *            ダイアログインターフェイスの参照
	 * @param which
	 *            ダイアログのボタン
	 */
	public void onClick(final DialogInterface listener, final int which) {
		activity.renameBookmark(activity.selectedIndex);
	}
}
