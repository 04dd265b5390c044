/*
 * On each size change, rereads the video size from the player rather than the callback arguments.
 * It fixes the surface buffer to that size only when both dimensions are nonzero.
 */
package jp.co.dalvozo.mcbook.media;

import android.media.MediaPlayer;

class SimpleVideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    final SimpleVideoView view;

    SimpleVideoSizeListener(SimpleVideoView view) {
        this.view = view;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        this.view.videoWidth = mp.getVideoWidth();
        this.view.videoHeight = mp.getVideoHeight();
        if (this.view.videoWidth != 0 && this.view.videoHeight != 0) {
            this.view.getHolder().setFixedSize(this.view.videoWidth, this.view.videoHeight);
        }
    }
}
