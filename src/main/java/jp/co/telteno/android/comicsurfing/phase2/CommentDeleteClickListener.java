/*
 * On click, shows an alert on the owning comment detail screen asking to confirm deleting the
 * comment. OK goes to RemoveMarkConfirmListener and Cancel to CommentDeleteCancelListener, each
 * built with this listener as its owner.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.app.AlertDialog;
import android.view.View;

import app.reader.ids.StringRes;

/**
 * コメント削除.
 * 
 *
 */
class CommentDeleteClickListener implements View.OnClickListener {
	/**
	 * 生成処理.
	 * 
	 * @param bsmlcd 所属クラス
	 */
	CommentDeleteClickListener(BSMenuListCommentDetail bsmlcd) {
		owner = bsmlcd;
	}
	
	/** 所属クラス. */
	final BSMenuListCommentDetail owner;

	@Override
	public void onClick(View v) {
		// The owner screen is the dialog's context, so the dialog belongs to that screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(owner);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		
		builder.setTitle(StringRes.v_c_bsr_main_menu_comment_regist);
		builder.setMessage(StringRes.v_c_bsr_main_menu_cooment_delete);
		builder.setPositiveButton(StringRes.v_c_bsr_alert_dialog_ok, new RemoveMarkConfirmListener(this));
		builder.setNegativeButton(StringRes.v_c_bsr_alert_dialog_cancel, new CommentDeleteCancelListener(this));
		AlertDialog dialog = builder.create();
		
		//ダイアログを表示
		dialog.show();
	}
}
