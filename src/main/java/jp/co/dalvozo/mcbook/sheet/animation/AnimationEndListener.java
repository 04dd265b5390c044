package jp.co.dalvozo.mcbook.sheet.animation;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {

	final CurlPageContainer owner;
	
	AnimationEndListener(CurlPageContainer owner){
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The null check makes a second end call a no-op. The view is removed and cleared before
		// step 3 starts.
		if ( owner.pendingView != null ) {
			owner.container.removeView (  owner.pendingView );
			owner.pendingView = null;
			
			owner.startStep(3);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
}
