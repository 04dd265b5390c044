/*
 * Runnable that calls prepareMedia on the view only while its progressPending flag is set, and
 * otherwise does nothing.
 */
package jp.co.dalvozo.mcbook.media;

class AutoHideTask implements Runnable {
    final VideoMediaView videoView;

    AutoHideTask(VideoMediaView videoView) {
        this.videoView = videoView;
    }

    public void run() {
        if (this.videoView.progressPending) {
            this.videoView.prepareMedia();
        }
    }
}
