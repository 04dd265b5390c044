/*
 * Waits for an animation on the bottom settings view to end and then posts a ViewRemover that
 * holds this listener.
 */
package jp.co.dalvozo.mcbook.widget;

import android.view.View;
import android.view.animation.Animation;

class BottomSettingFadeListener implements Animation.AnimationListener {
    final BottomSettingView owner;

    final View anchor;

    BottomSettingFadeListener(BottomSettingView view, View anchor) {
        this.owner = view;
        this.anchor = anchor;
    }

    public void onAnimationEnd(Animation animation) {
        // Posting defers the work until after the animation callback has returned.
        this.owner.post(new ViewRemover(this));
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
