/*
 * A key listener for a comment input dialog. It consumes the search key by returning true so that
 * key has no effect, and returns false for every other key so normal handling goes on.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * キーイベント.
 *
 */
class CommentInputKeyListener implements DialogInterface.OnKeyListener {
	/**
	 * 生成処理.
	 * 
	 * @param bsc 所属クラス
	 */
	CommentInputKeyListener(BSCommentInput bsc) {
		this.bsc = bsc;
	}

	/** 所属クラス. */
	final BSCommentInput bsc;

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}
}
