/*
 * When the animation ends, posts a FinishActivityTask to the activity's top layout, so the finish
 * runs later from that view's queue instead of inside the callback.
 */
package jp.co.dalvozo.mcbook;

import android.view.animation.Animation;

class SlideAnimationListener implements Animation.AnimationListener {
    final FadeOutRunnable container;

    public void onAnimationEnd(Animation animation) {
        container.syncHandler.syncActivity.layoutTop.post(new FinishActivityTask(this));
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    SlideAnimationListener(FadeOutRunnable fade) {
        container = fade;
    }
}
