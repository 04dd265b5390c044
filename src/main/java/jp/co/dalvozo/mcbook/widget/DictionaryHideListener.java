/*
 * When the animation it listens to ends, the dictionary popup recomputes its layout and then
 * clears its hiding flag; start and repeat are ignored.
 */
package jp.co.dalvozo.mcbook.widget;

import android.view.animation.Animation;

class DictionaryHideListener implements Animation.AnimationListener {
	final DictionaryPopupView view;

	DictionaryHideListener(DictionaryPopupView view) {
		this.view = view;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		view.updateLayout();
		view.hiding = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
}
