/*
 * Keeps a SimpleVideoView in step with its surface. Creation stores the holder and then either
 * reattaches the player and resumes or opens the video. A size change records the surface size and
 * may start playback. Destruction stops a player that is in playback state and clears the holder.
 * The state values 3, 6 and 7 are compared against the view's own state fields as shown.
 */
package jp.co.seldevex.dnpiv.view;

import android.view.SurfaceHolder;

class VideoSurfaceCallback implements SurfaceHolder.Callback {
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.videoView.surfaceWidth = width;
        this.videoView.surfaceHeight = height;

        final boolean isValidState = (this.videoView.targetState == 3);
        // Playback starts here only when the target state is 3 and the surface already matches the
        // video size, for example a 1280x720 video on a 1280x720 surface; a nonzero seek position
        // is applied first.
        final boolean hasValidSize = (this.videoView.videoWidth == width && this.videoView.videoHeight == height);

        if (this.videoView.mediaPlayer != null && isValidState && hasValidSize) {
            if (this.videoView.seekPosition != 0)
                this.videoView.seekTo(this.videoView.seekPosition);

            this.videoView.start();

            if (this.videoView.mediaController != null)
                this.videoView.mediaController.show();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.videoView.surfaceHolder = holder;

        // A current state of 6 with a target of 7 reattaches the existing player to the new holder
        // and resumes it; any other combination goes through openVideo.
        if (this.videoView.mediaPlayer != null && this.videoView.currentState == 6 && this.videoView.targetState == 7) {
            this.videoView.mediaPlayer.setDisplay(this.videoView.surfaceHolder);
            this.videoView.resume();
        }
        else
            this.videoView.openVideo();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (this.videoView.isInPlaybackState())
            this.videoView.mediaPlayer.stop();

        // Cleared after the stop, so later code sees that no surface is available.
        this.videoView.surfaceHolder = null;
    }

    VideoSurfaceCallback(SimpleVideoView videoView) {
        this.videoView = videoView;
    }

    final SimpleVideoView videoView;
}
