/*
 * Dialog button handler that finishes the activity owned by the given VideoErrorListener,
 * whichever button was pressed.
 */
package jp.co.dalvozo.mcbook;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final VideoErrorListener host;

    FinishClickListener(VideoErrorListener vel) {
        host = vel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.activity.finish();
    }
}
