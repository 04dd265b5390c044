/*
 * Stores the system window insets in the shared ViewSettings as top margin, bottom margin, gutter
 * (right) and padding (left). It then reapplies the bars, the settings menu padding and the store
 * induction layout as the activity's state requires, and hands the insets to the view's default
 * handling. On API 28 and later it also records the display cutout once and keeps content out of
 * the cutout when one exists.
 */
package jp.co.seldevex.dnpiv.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import app.view.ViewSettings;

class WindowInsetsListener implements View.OnApplyWindowInsetsListener {

	final PageViewActivity activity;

	/**
	 * コンストラクタ<br>
	 * Constructor
	 */
	WindowInsetsListener(
			PageViewActivity activity) {

		this.activity = activity;
	}

	@TargetApi(28)
	@Override
	public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {

		// The flag is set first, so this block runs at most once per activity; a second inset pass
		// skips it.
		if (Build.VERSION.SDK_INT >= 28 && !activity.errorDialogShown) {
			activity.errorDialogShown = true;
			DisplayCutout cutout = activity.getWindow().getDecorView()
					.getRootWindowInsets().getDisplayCutout();
			ViewSettings.getInstance().setCutout(cutout);
			if(cutout != null) {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.layoutInDisplayCutoutMode =
						WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
				activity.getWindow().setAttributes(lp);
			}
		}
		ViewSettings.getInstance().setTopMargin(insets
				.getSystemWindowInsetTop());
		ViewSettings.getInstance().setBottomMargin(insets
				.getSystemWindowInsetBottom());
		ViewSettings.getInstance().setGutter(insets
				.getSystemWindowInsetRight());
		ViewSettings.getInstance().setPadding(insets
				.getSystemWindowInsetLeft());

		if(activity.barsVisible) {
			PageViewActivity.showBars(activity);
		}
		if(activity.fullScreen) {
			PageViewActivity.applySettingMenuPadding(activity);
		}
		if(activity.storeInductionView != null) {
			activity.layoutStoreInduction();
		}
		// Returning the view's own result keeps its default inset handling.
		return v.onApplyWindowInsets(insets);
	}
}
