/*
 * Runnable that pushes the player's current position into the controller's progress display and,
 * while playback continues, reposts the view's hideTask after 250 ms; with no player it does
 * nothing.
 */
package jp.co.dalvozo.mcbook.media;

class PositionUpdater implements Runnable {
    final VideoMediaView videoView;

    PositionUpdater(VideoMediaView videoView) {
        this.videoView = videoView;
    }

    public void run() {
        if (this.videoView.mediaPlayer != null) {
            this.videoView.controller.updateProgress(this.videoView.mediaPlayer.getCurrentPosition());
            if (this.videoView.mediaPlayer.isPlaying()) {
                this.videoView.postDelayed(this.videoView.hideTask, 250);
            }
        }
    }
}
