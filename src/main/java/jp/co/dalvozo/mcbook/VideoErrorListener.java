/*
 * On a playback error, shows the video-failed alert with a FinishClickListener built from this
 * listener.
 */
package jp.co.dalvozo.mcbook;

import android.media.MediaPlayer;

import app.reader.ids.StringRes;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final SimpleVideoActivity activity;

    VideoErrorListener(SimpleVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        activity.showAlert(activity.getString(StringRes.mor_alert_video_failed),
                new FinishClickListener(this));
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call the
        // completion listener if one is set.
        return false;
    }
}
