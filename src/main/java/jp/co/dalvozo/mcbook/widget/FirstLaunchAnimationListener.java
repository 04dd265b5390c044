/*
 * When the animation ends, the first-launch view becomes invisible and then its callback, if one
 * is set, is told it closed.
 */
package jp.co.dalvozo.mcbook.widget;

import android.view.View;
import android.view.animation.Animation;

class FirstLaunchAnimationListener implements Animation.AnimationListener {
	final FirstLaunchView view;

	FirstLaunchAnimationListener(FirstLaunchView view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// INVISIBLE hides the view but keeps its layout space, unlike GONE.
		view.setVisibility(View.INVISIBLE);
		if (view.callback != null) {
			view.callback.onClose();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
