/*
 * Neutral-button handler on the comment input screen; its body is empty, so only the dialog's own
 * dismissal happens.
 */
package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

class CommentInputNeutralClickListener implements DialogInterface.OnClickListener {
    final TTTCommentInput input;

    CommentInputNeutralClickListener(TTTCommentInput input) {
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
