/*
 * OK button handler for comment input: finishes the activity with result code -1, which is
 * Activity.RESULT_OK, and an Intent that carries no extras.
 */
package jp.co.dalvozo.mcbook;

import android.content.DialogInterface;
import android.content.Intent;

class CommentInputOkListener implements DialogInterface.OnClickListener {
    final CommentInputActivity activity;

    CommentInputOkListener(CommentInputActivity commentInputActivity) {
        this.activity = commentInputActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent();
        this.activity.setResult(-1, intent);
        this.activity.finish();
    }
}
