/*
 * Runnable that switches the video view between full screen and normal by passing the negation of
 * its current fullScreen flag to setFullScreen.
 */
package jp.co.dalvozo.mcbook.media;

class FullScreenToggle implements Runnable {
    final VideoMediaView videoView;

    FullScreenToggle(VideoMediaView videoView) {
        this.videoView = videoView;
    }

    public void run() {
        this.videoView.setFullScreen(!this.videoView.fullScreen);
    }
}
