/*
 * On playback completion, sets the video view's current and target state to 5, hides its media
 * controller if one is present, and then forwards the event to the view's own completion listener
 * with the view's player.
 */
package jp.co.seldevex.dnpiv.view;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final SimpleVideoView video;

    VideoCompletionListener(SimpleVideoView video) {
        this.video = video;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // playback completed
        video.currentState = 5;
        video.targetState = 5;
        if (video.mediaController != null) {
            video.mediaController.hide();
        }
        if (video.completionListener != null) {
            video.completionListener.onCompletion(video.mediaPlayer);
        }
    }
}
