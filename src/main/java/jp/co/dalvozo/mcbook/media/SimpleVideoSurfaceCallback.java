/*
 * Ties SimpleVideoView's player to its surface. surfaceChanged records the surface size and starts
 * a requested playback (target state 3) once that size matches the video size exactly.
 * surfaceCreated stores the holder and then either reattaches and resumes the player or reopens
 * the video. surfaceDestroyed stops, releases and forgets the player and the holder.
 */
package jp.co.dalvozo.mcbook.media;

import android.view.SurfaceHolder;

class SimpleVideoSurfaceCallback implements SurfaceHolder.Callback {
    final SimpleVideoView view;

    SimpleVideoSurfaceCallback(SimpleVideoView view) {
        this.view = view;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        boolean isValidState;
        boolean hasValidSize = true;
        this.view.surfaceWidth = w;
        this.view.surfaceHeight = h;
        if (this.view.targetState == 3) {
            isValidState = true;
        } else {
            isValidState = false;
        }
        // Only an exact match counts: a 640x360 video on a 1280x720 surface waits for a later
        // change.
        if (this.view.videoWidth != w || this.view.videoHeight != h) {
            hasValidSize = false;
        }
        if (this.view.mediaPlayer != null && isValidState && hasValidSize) {
            if (this.view.seekPosition != 0) {
                this.view.seekTo(this.view.seekPosition);
            }
            this.view.start();
            if (this.view.mediaController != null) {
                this.view.mediaController.show();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.view.surfaceHolder = holder;
        // Only an existing player with current state 6 and target state 7 is reattached; every
        // other case opens the video anew.
        if (this.view.mediaPlayer == null || this.view.currentState != 6 || this.view.targetState != 7) {
            this.view.openVideo();
            return;
        }
        this.view.mediaPlayer.setDisplay(this.view.surfaceHolder);
        this.view.resume();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (this.view.isInPlaybackState()) {
            this.view.mediaPlayer.stop();
        }
        if (this.view.mediaPlayer != null) {
            this.view.mediaPlayer.release();
            this.view.mediaPlayer = null;
        }
        this.view.surfaceHolder = null;
    }
}
