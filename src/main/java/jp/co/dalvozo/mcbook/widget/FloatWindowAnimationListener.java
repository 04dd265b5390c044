/*
 * Watches an animation on the floating window and, once it ends, posts a dismisser to the window's
 * message queue. The window's close listener therefore runs after this callback returns.
 */
package jp.co.dalvozo.mcbook.widget;

import android.view.animation.Animation;

class FloatWindowAnimationListener implements Animation.AnimationListener {

    final FloatWindowView window;


    FloatWindowAnimationListener(FloatWindowView window) {
        this.window = window;
    }


    /**
     * The start and repeat callbacks are required by the interface and do nothing.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }


    @Override
    public void onAnimationRepeat(Animation animation) {
    }


    @Override
    public void onAnimationEnd(Animation animation) {
        window.post(new FloatWindowDismisser(this));
    }

}
