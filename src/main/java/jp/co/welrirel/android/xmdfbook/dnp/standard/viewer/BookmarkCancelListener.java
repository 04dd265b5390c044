package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.DialogInterface;

/** しおり画面のダイアログボタンのコールバック（処理なし） */
class BookmarkCancelListener implements DialogInterface.OnClickListener {
	final BookmarkActivity activity;

	/**
	 * コンストラクタ
	 * 
	 * @param parent
	 *            親クラス。Activity
	 */
	BookmarkCancelListener(BookmarkActivity parent) {
		activity = parent;
	}

	/**
	 * @param listener
	 *            ダイアログインターフェイスの参照
	 * @param which
	 *            ダイアログのボタン
	 */
	public void onClick(final DialogInterface listener, final int which) {
		// The click changes no bookmark state, and the stored activity is never read.
		return;
	}
}
