package jp.co.dalvozo.mcbook.sheet.animation;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {

	final PageFlipView owner;
	
	AnimationEndListener(PageFlipView owner){
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The null check makes a second end call a no-op. The view is removed and cleared before
		// progress 3 is reported.
		if ( owner.animImageView != null ) {
			owner.container.removeView (  owner.animImageView );
			owner.animImageView = null;
			
			owner.notifyListener(3);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
}
