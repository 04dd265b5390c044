/*
 * Hides and shows the status and navigation bars of a window. configure derives two system UI flag
 * sets, visibleFlags and hiddenFlags, and show, hide and hideDelayed switch the decor view between
 * them, but only after a configure that hides some bar and while setImmersive(true) holds.
 * hideDelayed schedules HideRunnable on the Handler; show and hide cancel any pending one.
 */
package jp.co.dalvozo.mcbook.source;

import android.os.Handler;
import android.view.View;
import android.view.Window;

public class ImmersiveHelper {
	private boolean statusHidden = false;
	private boolean navigationHidden = false;
	/**
	 * Both sets carry the same LAYOUT_* bits, so content is laid out under the bars either way and
	 * does not move when they appear or vanish.
	 */
	private int visibleFlags = 0;
	private int hiddenFlags = 0;
	private View decorView = null;
	private View contentView = null;

	private boolean configured = false;
	/**
	 * Tracked even when not immersive, so setImmersive and a later configure can restore the right
	 * set.
	 */
	private boolean shown = false;
	private boolean immersive = false;

	/**
	 * The first active configure applies the visible set; later ones apply the set that matches
	 * shown.
	 */
	private boolean flagsApplied = false;

	private final Runnable hideRunnable = new HideRunnable(this);
	/**
	 * Bound to the constructing thread's looper; hideDelayed runs hide there.
	 */
	private final Handler handler = new Handler();

	private void applyPadding() {
		if (contentView != null) {
			contentView.setPadding(0, 0, 0, 0);
			// Passes configured, so fits-system-windows is on only while some bar is configured
			// hidden.
			CompatUtils.setFitsSystemWindowsCompat(contentView, configured);
		}
	}

	public void hide() {
		shown = false;

		if (configured && immersive) {
			CompatUtils.setSystemUiVisibilityCompat(decorView, hiddenFlags);
		}

		handler.removeCallbacks(hideRunnable);
	}

	public void hideDelayed(long delay) {
		shown = false;

		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, delay);
	}

	public void setPaddedView(View view) {
		contentView = view;
		applyPadding();
	}

	public void configure(Window window, boolean hideStatusBar,
			boolean hideNavigationBar) {
		decorView = window.getDecorView();
		statusHidden = hideStatusBar;
		navigationHidden = hideNavigationBar;

		if (hideStatusBar || hideNavigationBar) {
			// レイアウトのみ（システムバーは表示）
			visibleFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			if (statusHidden) {
				// Example: status bar only gives visible LAYOUT_STABLE|LAYOUT_FULLSCREEN and
				// hidden the same plus FULLSCREEN.
				visibleFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			}
			if (navigationHidden) {
				visibleFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			}

			// システムバーを隠す
			hiddenFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			if (statusHidden) {
				hiddenFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
				hiddenFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			}
			if (navigationHidden) {
				hiddenFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				hiddenFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
				// Sticky immersive comes only with the navigation bar, so a swipe shows the bars
				// briefly without clearing the hidden flags.
				hiddenFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}

			if (flagsApplied == false) {
				CompatUtils.setSystemUiVisibilityCompat(decorView, visibleFlags);
				flagsApplied = true;
			} else {
				CompatUtils.setSystemUiVisibilityCompat(decorView,
						shown ? visibleFlags : hiddenFlags);
			}

			configured = true;
		} else {
			// With no bar hidden, every flag is cleared, and show and hide leave the decor view
			// alone until a later configure.
			visibleFlags = 0;
			hiddenFlags = 0;

			CompatUtils.setSystemUiVisibilityCompat(decorView, 0);
			flagsApplied = true;

			configured = false;
		}

		applyPadding();
	}

	public void setImmersive(boolean enable) {
		immersive = enable;

		// Applies the current state at once; hideDelayed(0) goes through the handler, so the hide
		// runs on its next loop turn. Turning immersive off leaves the flags as they are.
		if (configured && enable) {
			if (shown) {
				show();
			} else {
				hideDelayed(0);
			}
		}
	}

	public boolean isNavigationHidden() {
		return navigationHidden;
	}

	public boolean isStatusHidden() {
		return statusHidden;
	}

	public void show() {
		shown = true;

		if (configured && immersive) {
			CompatUtils.setSystemUiVisibilityCompat(decorView, visibleFlags);
		}

		handler.removeCallbacks(hideRunnable);
	}

}
