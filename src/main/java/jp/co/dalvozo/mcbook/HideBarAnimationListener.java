/*
 * Hides the action bar once a slide-out animation has finished. It does this only in
 * onAnimationEnd and leaves the start and repeat callbacks empty.
 */
package jp.co.dalvozo.mcbook;

import android.view.animation.Animation;

import androidx.appcompat.app.ActionBar;

class HideBarAnimationListener implements Animation.AnimationListener
{
	final ActionBarSlideOutRunnable runnable;
	
	HideBarAnimationListener(ActionBarSlideOutRunnable runnable) {
		super();
		this.runnable = runnable;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		ActionBar actionbar = runnable.mainActivity.getActionBarCompat();
		// getActionBarCompat can return null, and then the end of the animation changes nothing.
		if(actionbar != null)
			actionbar.hide();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}

}
