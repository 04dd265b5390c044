/*
 * A dialog button listener that ends the comment input screen by finishing BSCommentInput on any
 * click.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.content.DialogInterface;

/**
 * 終了処理.
 * 
 *
 */
class CommentInputExitListener implements DialogInterface.OnClickListener {
	/**
	 * 生成処理.
	 * 
	 * @param bsc 所属クラス
	 */
	CommentInputExitListener(BSCommentInput bsc) {
		this.bsc = bsc;
	}

	/** 所属クラス. */
	final BSCommentInput bsc;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		bsc.finish();
	}
}
