/*
 * On a click, shows a cancelable confirmation dialog that uses the comment view as its context.
 * Its positive button leads to comment deletion, and its negative button does nothing. Each new
 * dialog's listeners hold this listener as their owner, so they reach the comment view through it.
 */
package jp.co.gartevex.ttt.luna;

import android.app.AlertDialog;
import android.view.View;

import app.reader.ids.StringRes;

class CommentDeleteClickListener implements View.OnClickListener {
    final TTTCommentView commentView;

    CommentDeleteClickListener(TTTCommentView commentView) {
        this.commentView = commentView;
    }

    @Override
    public void onClick(View v) {
        commentView.dialogPositive = false;
        //削除確認ダイアログを表示
        new AlertDialog.Builder(this.commentView).setMessage(StringRes.vj_comment_view_delete_dialog_message).
                setPositiveButton(StringRes.vj_comment_view_delete_dialog_yes, new CommentDeleteConfirmListener(this)).
                setNegativeButton(StringRes.vj_comment_view_delete_dialog_no, new CommentDeleteCancelListener(this)).
                setCancelable(true).
                create().
                show();
    }
}
