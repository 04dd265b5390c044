/*
 * An OK button listener with an empty onClick; clicking only dismisses the dialog.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.content.DialogInterface;

/**
 * ダイアログOK.
 * 
 */
class CommentInputOkListener implements DialogInterface.OnClickListener {
	/**
	 * 生成処理.
	 * 
	 * @param bsc 所属クラス
	 */
	CommentInputOkListener(BSCommentInput bsc) {
		this.bsc = bsc;
	}

	/** 所属クラス. */
	final BSCommentInput bsc;

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
