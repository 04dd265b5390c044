/*
 * A dialog button listener that finishes BSCommentInput on any click, closing the comment input
 * screen.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.content.DialogInterface;

/**
 * ダイアログ確定.
 * 
 * 
 */
class CommentInputFinishListener implements DialogInterface.OnClickListener {
	/**
	 * 生成処理.
	 * 
	 * @param bsc 所属クラス
	 */
	CommentInputFinishListener(BSCommentInput bsc) {
		this.bsc = bsc;
	}

	/** 所属クラス. */
	final BSCommentInput bsc;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		bsc.finish();
	}
}
