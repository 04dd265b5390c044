/*
 * The negative button of the delete confirmation built by CommentDeleteClickListener. onClick does
 * nothing, so the dialog's own dismissal is the only effect.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.content.DialogInterface;

/**
 * コメント削除取り消し.
 * 
 */
class CommentDeleteCancelListener implements DialogInterface.OnClickListener {
	/**
	 * 生成処理.
	 * 
	 * @param celd 所属クラス
	 */
	CommentDeleteCancelListener(CommentDeleteClickListener celd) {
		owner = celd;
	}

	/** 所属クラス. */
	final CommentDeleteClickListener owner;

	@Override
	public void onClick(DialogInterface arg0, int arg1) {

	}

}
