/*
 * Shows the action bar if the activity has one, and separately plays the slide-in animation on the
 * toolbar if that is set. The two checks are independent, so either part can run without the
 * other.
 */
package jp.co.dalvozo.mcbook;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.ActionBar;

import app.reader.ids.AnimRes;

/**
 * ActionBarの表示
 */
class ShowActionBarTask implements Runnable {
    final MainActivity activity;

    ShowActionBarTask(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        ActionBar actionBar = activity.getActionBarCompat();
        if (actionBar != null) {
            // ActionBarを表示
            actionBar.show();
        }
        if (activity.toolbar != null) {
            Animation sa = AnimationUtils.loadAnimation(activity, AnimRes.mor_slide_in_actionbar);
            activity.toolbar.startAnimation(sa);
        }
    }
}
