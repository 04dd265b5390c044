/*
 * Positive-button handler of the comment delete dialog; it reaches the comment view through its
 * owning click listener and deletes the comment.
 */
package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

class CommentDeleteConfirmListener implements DialogInterface.OnClickListener {
    final CommentDeleteClickListener owner;

    CommentDeleteConfirmListener(CommentDeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //実処理
        owner.commentView.deleteComment();
    } //onClick
}
