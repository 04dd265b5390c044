/*
 * The empty onClick leaves the comment input screen open; only the dialog's own dismissal takes
 * effect.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.content.DialogInterface;

/**
 * ダイアログキャンセル.
 *
 */
class CommentInputCancelListener implements DialogInterface.OnClickListener {
	/**
	 * 生成処理.
	 * 
	 * @param bsc 所属クラス
	 */
	CommentInputCancelListener(BSCommentInput bsc) {
		this.bsc = bsc;
	}

	/** 所属クラス. */
	final BSCommentInput bsc;

	@Override
	public void onClick(DialogInterface arg0, int arg1) {

	}

}
