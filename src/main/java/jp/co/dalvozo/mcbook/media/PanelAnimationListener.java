/*
 * Animation listener that reacts only to an animation's end, clearing the view's animating flag
 * and making its controller visible.
 */
package jp.co.dalvozo.mcbook.media;

import android.view.View;
import android.view.animation.Animation;

class PanelAnimationListener implements Animation.AnimationListener {
    final VideoMediaView videoView;

    public void onAnimationStart(Animation animation) {
    }

    PanelAnimationListener(VideoMediaView videoView) {
        this.videoView = videoView;
    }

    public void onAnimationEnd(Animation animation) {
        // Once animating is false, flings on the view are handled again instead of being ignored.
        this.videoView.animating = false;
        this.videoView.controller.setVisibility(View.VISIBLE);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
