/*
 * Handles the prepared event for SimpleVideoView: sets current state 2, notifies the client,
 * enables the controller, records the video size and applies any pending seek. A requested start
 * (target state 3) happens here at once if a video dimension is zero or the surface already
 * matches the video size. Otherwise surfaceChanged in SimpleVideoSurfaceCallback starts playback
 * once the sizes match.
 */
package jp.co.dalvozo.mcbook.media;

import android.media.MediaPlayer;

class SimpleVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final SimpleVideoView view;

    SimpleVideoPreparedListener(SimpleVideoView view) {
        this.view = view;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        this.view.currentState = 2;
        if (this.view.preparedListener != null) {
            this.view.preparedListener.onPrepared(this.view.mediaPlayer);
        }
        if (this.view.mediaController != null) {
            this.view.mediaController.setEnabled(true);
        }
        this.view.videoWidth = mp.getVideoWidth();
        this.view.videoHeight = mp.getVideoHeight();
        int seekToPosition = this.view.seekPosition;
        // A saved position of 0 counts as no pending seek.
        if (seekToPosition != 0) {
            this.view.seekTo(seekToPosition);
        }
        if (this.view.videoWidth == 0 || this.view.videoHeight == 0) {
            if (this.view.targetState == 3) {
                this.view.start();
            }
        } else {
            this.view.getHolder().setFixedSize(this.view.videoWidth, this.view.videoHeight);
            if (this.view.surfaceWidth == this.view.videoWidth && this.view.surfaceHeight == this.view.videoHeight) {
                if (this.view.targetState == 3) {
                    this.view.start();
                    if (this.view.mediaController != null) {
                        this.view.mediaController.show();
                    }
                } else if (this.view.isPlaying()) {
                } else {
                    // Paused with a seek applied or a position past the start: the controller is
                    // shown with timeout 0.
                    if ((seekToPosition != 0 || this.view.getCurrentPosition() > 0) && this.view.mediaController != null) {
                        this.view.mediaController.show(0);
                    }
                }
            }
        }
    }
}
