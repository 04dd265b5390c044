/*
 * Keeps the owner's animating flag in step with an animation: set at start, cleared at end. At the
 * end it detaches itself from the animation before handing that animation to
 * owner.onTransitionEnd.
 */
package jp.co.dalvozo.mcbook.sheet.animation;

import android.view.animation.Animation;

class TransitionAnimationListener implements Animation.AnimationListener {
    final SimpleAnimator owner;
    TransitionAnimationListener(SimpleAnimator sa) {
        this.owner = sa;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.owner.animating = false;
        animation.setAnimationListener(null);
        this.owner.onTransitionEnd(animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.owner.animating = true;
    }
}
