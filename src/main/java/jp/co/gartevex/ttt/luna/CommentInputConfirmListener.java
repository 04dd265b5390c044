/*
 * Dialog button handler that closes the comment input screen and hands RESULT_FIRST_USER back to
 * the activity that started it.
 */
package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.content.DialogInterface;

class CommentInputConfirmListener implements DialogInterface.OnClickListener {
    final TTTCommentInput input;

    CommentInputConfirmListener(TTTCommentInput input) {
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The result is set before finish so that it is the one delivered to the caller.
        input.setResult(Activity.RESULT_FIRST_USER);
        input.finish();
    }
}
