/*
 * When the media player reports a new video size, stores it on the SimpleVideoView and fixes the
 * surface buffer to that size. A zero width or height leaves the surface size untouched.
 */
package jp.co.seldevex.dnpiv.view;

import android.media.MediaPlayer;

class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        this.videoView.videoWidth = mp.getVideoWidth();
        this.videoView.videoHeight = mp.getVideoHeight();

        if (this.videoView.videoWidth != 0 && this.videoView.videoHeight != 0)
            this.videoView.getHolder().setFixedSize(this.videoView.videoWidth, this.videoView.videoHeight);
    }

    VideoSizeChangedListener(SimpleVideoView videoView) {
        this.videoView = videoView;
    }

    final SimpleVideoView videoView;
}
