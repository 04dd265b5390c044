/*
 * Runs the action bar's slide-out animation on the activity's toolbar. A HideBarAnimationListener
 * built from this runnable is attached, so it gets the animation's callbacks.
 */
package jp.co.dalvozo.mcbook;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.reader.ids.AnimRes;

class ActionBarSlideOutRunnable implements Runnable {
    final MainActivity mainActivity;

    ActionBarSlideOutRunnable(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void run() {
        Animation anim = AnimationUtils.loadAnimation(this.mainActivity, AnimRes.mor_slide_out_actionbar);
        // The listener is set before startAnimation so that no callback from this run is missed.
        anim.setAnimationListener(new HideBarAnimationListener(this));
        this.mainActivity.toolbar.startAnimation(anim);
    }
}
