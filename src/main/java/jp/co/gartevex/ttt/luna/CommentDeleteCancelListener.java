/*
 * Negative-button handler for the comment delete dialog; it does nothing, so choosing it only
 * closes the dialog.
 */
package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

class CommentDeleteCancelListener implements DialogInterface.OnClickListener {
    final CommentDeleteClickListener owner;

    CommentDeleteCancelListener(CommentDeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
