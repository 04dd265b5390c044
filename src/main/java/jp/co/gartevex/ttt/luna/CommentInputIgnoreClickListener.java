/*
 * No-op dialog button handler for the comment input screen; the click does nothing beyond closing
 * the dialog.
 */
package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

class CommentInputIgnoreClickListener implements DialogInterface.OnClickListener {
    final TTTCommentInput input;

    CommentInputIgnoreClickListener(TTTCommentInput input) {
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
