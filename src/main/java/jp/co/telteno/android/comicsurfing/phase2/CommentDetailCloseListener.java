/*
 * A dialog button listener that closes the comment detail screen by finishing it on any click.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.content.DialogInterface;

/**
 * コメント詳細画面.
 *
 */
class CommentDetailCloseListener implements DialogInterface.OnClickListener {
	/**
	 * 生成処理.
	 * 
	 * @param bsmlcd 所属クラス
	 */
	CommentDetailCloseListener(BSMenuListCommentDetail bsmlcd) {
		this.commentDetail = bsmlcd;
	}

	/** 所属クラス. */
	final BSMenuListCommentDetail commentDetail;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		commentDetail.finish();
	}
}
