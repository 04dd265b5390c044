package jp.co.dalvozo.mcbook.media;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A single tap on the video shows or hides its controller; a double tap switches full screen.
 */
class VideoDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    final VideoMediaView videoView;

    VideoDoubleTapListener(VideoMediaView videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        this.videoView.controller.toggle(true);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        this.videoView.setFullScreen(!this.videoView.fullScreen);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
