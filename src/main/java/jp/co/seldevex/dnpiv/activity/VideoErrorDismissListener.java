/*
 * Dialog button listener built by VideoErrorListener for its error alert; any button press
 * finishes the video activity, reached through the error listener's activity field instead of a
 * reference of its own.
 */
package jp.co.seldevex.dnpiv.activity;

import android.content.DialogInterface;

class VideoErrorDismissListener implements DialogInterface.OnClickListener {
    final VideoErrorListener dialogActivity;

    /**
     * コンストラクタ。
     *
     * @param listener エラーリスナー
     */
    VideoErrorDismissListener(VideoErrorListener listener) {
        dialogActivity = listener;
    }

    /* (非 Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int button) {
        dialogActivity.activity.finish();
    }
}
