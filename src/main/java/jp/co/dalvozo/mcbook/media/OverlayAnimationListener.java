/*
 * Animation listener that acts only when an animation ends, clearing the view's animating flag and
 * showing its controller again.
 */
package jp.co.dalvozo.mcbook.media;

import android.view.View;
import android.view.animation.Animation;

class OverlayAnimationListener implements Animation.AnimationListener {
    final VideoMediaView videoView;

    public void onAnimationStart(Animation animation) {
    }

    OverlayAnimationListener(VideoMediaView videoView) {
        this.videoView = videoView;
    }

    public void onAnimationEnd(Animation animation) {
        // Clearing this flag lets VideoGestureListener.onFling handle swipes again, since it
        // returns early while animating is true.
        this.videoView.animating = false;
        this.videoView.controller.setVisibility(View.VISIBLE);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
