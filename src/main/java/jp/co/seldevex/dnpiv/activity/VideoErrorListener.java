/*
 * Playback error listener that shows the video failure alert, whose buttons close the activity
 * through a VideoErrorDismissListener.
 */
package jp.co.seldevex.dnpiv.activity;

import android.media.MediaPlayer;

import app.reader.ids.StringRes;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final SimpleVideoActivity activity;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティインスタンス
     */
    VideoErrorListener(SimpleVideoActivity activity) {
        this.activity = activity;
    }

    /* (非 Javadoc)
     * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        activity.showAlert(activity.getString(StringRes.v_dnpiv_alert_video_failed), new VideoErrorDismissListener(this));

        // Returning false tells MediaPlayer the error was not handled, so it then calls its
        // completion listener if one is set.
        return false;
    }
}
