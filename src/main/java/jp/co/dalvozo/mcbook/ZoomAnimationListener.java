/*
 * When the zoom animation ends, removes the separation image view from its parent and shows the
 * zoom-mode-end message at the top left.
 */
package jp.co.dalvozo.mcbook;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;

import app.reader.ids.StringRes;

class ZoomAnimationListener implements Animation.AnimationListener
{
    final MainActivity activity;
    
    ZoomAnimationListener(MainActivity activity)
    {
        this.activity = activity;
    }
    
    public void onAnimationEnd(Animation animation)
    {
        // The reference is cleared even when the parent is not a ViewGroup, so a later call skips
        // removal but still shows the message.
        if (this.activity.separationImageView != null) {
            ViewParent parent = this.activity.separationImageView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup)parent;
                vg.removeView(this.activity.separationImageView);
            }
            
            this.activity.separationImageView = null;
        }
        
        
        this.activity.showToast(this.activity.getString(StringRes.mor_zoom_mode_end_pop), Gravity.LEFT | Gravity.TOP);
    }
    
    public void onAnimationRepeat(Animation animation)
    {
    }
    
    public void onAnimationStart(Animation animation)
    {
    }
}
