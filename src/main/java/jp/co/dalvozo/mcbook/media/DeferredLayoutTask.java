/*
 * Runnable that, when run, asks the video view to recompute its surface size through
 * updateSurfaceSize.
 */
package jp.co.dalvozo.mcbook.media;

class DeferredLayoutTask implements Runnable {
    final VideoMediaView videoView;

    DeferredLayoutTask(VideoMediaView videoView) {
        this.videoView = videoView;
    }

    public void run() {
        this.videoView.updateSurfaceSize();
    }
}
