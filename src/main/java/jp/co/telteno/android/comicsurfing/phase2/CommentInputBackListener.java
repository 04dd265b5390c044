/*
 * A dialog button listener for the comment input screen; any click finishes BSCommentInput and
 * does nothing else here.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.content.DialogInterface;

/**
 * ダイアログキャンセル(Back).
 * 
 */
class CommentInputBackListener implements DialogInterface.OnClickListener {
	/**
	 * 生成処理.
	 * 
	 * @param bsc 所属クラス
	 */
	CommentInputBackListener(BSCommentInput bsc) {
		this.bsc = bsc;
	}

	/** 所属クラス. */
	final BSCommentInput bsc;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		bsc.finish();
	}
}
