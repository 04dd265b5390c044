/*
 * Closes SimpleVideoActivity as soon as the media player reports that playback reached its end.
 */
package jp.co.dalvozo.mcbook;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final SimpleVideoActivity activity;

    VideoCompletionListener(SimpleVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.finish();
    }
}
