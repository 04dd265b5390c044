/*
 * When the cover animation ends, removes the cover image view from the root frame layout and
 * resets the activity's cover fields; start and repeat events are ignored.
 */
package jp.co.dalvozo.mcbook;

import android.view.animation.Animation;
import android.widget.FrameLayout;

import app.reader.ids.ResourceIds;

class ViewRemovingAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    ViewRemovingAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        // Remove coverImageView from the root layout, null it, and clear coverShown.
        FrameLayout rootLayout = (FrameLayout) activity.findViewById(ResourceIds.mor_root_layout);
        // Runs before the field is nulled, since removeView needs the view reference.
        rootLayout.removeView(activity.coverImageView);
        activity.coverImageView = null;
        activity.coverShown = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
