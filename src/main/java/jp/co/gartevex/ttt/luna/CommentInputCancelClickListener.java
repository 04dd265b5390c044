/*
 * Dialog button handler on the comment input screen that does nothing, so the click only closes
 * the dialog.
 */
package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

class CommentInputCancelClickListener implements DialogInterface.OnClickListener {
    final TTTCommentInput input;

    CommentInputCancelClickListener(TTTCommentInput input) {
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
