/*
 * Runnable that toggles playback: with no media set or no player yet it calls prepareMedia,
 * otherwise it pauses a playing player and plays a paused one.
 */
package jp.co.dalvozo.mcbook.media;

class PlayPauseToggle implements Runnable {
    final VideoMediaView videoView;

    PlayPauseToggle(VideoMediaView videoView) {
        this.videoView = videoView;
    }

    public void run() {
        if (!this.videoView.mediaSet || this.videoView.mediaPlayer == null) {
            this.videoView.prepareMedia();
        } else if (this.videoView.mediaPlayer.isPlaying()) {
            this.videoView.pause();
        } else {
            this.videoView.play();
        }
    }
}
