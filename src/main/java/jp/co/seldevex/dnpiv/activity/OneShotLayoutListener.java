/*
 * Runs the activity's inset update once, on the view's first global layout, then removes itself
 * from that view's tree observer so later layouts do not repeat it.
 */
package jp.co.seldevex.dnpiv.activity;

import android.view.View;
import android.view.ViewTreeObserver;

class OneShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final PageViewActivity activity;
	final View view;

	/**
	 * コンストラクタ<br>
	 * Constructor
	 */
	OneShotLayoutListener(
			PageViewActivity activity,
			View view) {

		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {
		activity.updateDisplayInsets();
		view.getViewTreeObserver()
				.removeOnGlobalLayoutListener(this);
	}
}
