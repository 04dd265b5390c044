/*
 * Gesture listener for the video view that turns a two-finger scroll into a full-screen switch and
 * a fling into the callback's onShow or onHide, reading and writing the view's pinching,
 * pinchDistance, fullScreen and animating state directly.
 */
package jp.co.dalvozo.mcbook.media;

import android.view.GestureDetector;
import android.view.MotionEvent;

import jp.co.dalvozo.mcbook.TouchGestures;

class VideoGestureListener implements GestureDetector.OnGestureListener {
    final VideoMediaView videoView;

    VideoGestureListener(VideoMediaView videoView) {
        this.videoView = videoView;
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float pinchLen;
        if (this.videoView.pinching && e2 != null && e2.getPointerCount() >= 2) {
            float x0 = e2.getX(1) - e2.getX(0);
            float y0 = e2.getY(1) - e2.getY(0);
            // Pinch length is the straight-line distance between the first two pointers; with
            // density 2.0 the margin is 120 px, so from a pinchDistance of 300 it enters full
            // screen above 420 and leaves below 180.
            pinchLen = (float) Math.sqrt((x0 * x0) + (y0 * y0));
            // Spreading or pinching by more than 60dp toggles full screen
            if (pinchLen > this.videoView.pinchDistance + Math.round(60.0f * this.videoView.density)) {
                this.videoView.setFullScreen(true);
                // Clearing pinching makes one gesture switch at most once.
                this.videoView.pinching = false;
            } else if (pinchLen < this.videoView.pinchDistance - Math.round(60.0f * this.videoView.density)) {
                this.videoView.setFullScreen(false);
                this.videoView.pinching = false;
            }
        }
        return false;
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The fling is left unhandled while full screen, during a panel or overlay animation, or
        // with no callback.
        if (e1 == null || e2 == null || this.videoView.fullScreen || this.videoView.animating || this.videoView.callback == null) {
            return false;
        }
        // Only codes 21 and 22 are acted on, calling onShow or onHide and consuming the fling; any
        // other code returns false.
        switch (TouchGestures.swipeDirection(this.videoView.getContext(), e1, e2, velocityX, velocityY)) {
            case 21:
                this.videoView.callback.onShow(this.videoView);
                return true;
            case 22:
                this.videoView.callback.onHide(this.videoView);
                return true;
            default:
                return false;
        }
    }
}
