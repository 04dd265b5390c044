/*
 * Finishes the library setting screen and then handles the tapped menu item, skipping taps that
 * count as double taps.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

class SettingLibraryMenuListener implements Toolbar.OnMenuItemClickListener {

	final SettingLibraryActivity activity;

	SettingLibraryMenuListener(SettingLibraryActivity activity) {
		this.activity = activity;
	}

	/** メニュータップ時のアクション */
	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		if (activity.isNotDoubleTap()) {
			activity.finish();
			activity.handleMenuItemClick(menuItem);
		}
		// Reports the tap as handled even when a double tap is skipped.
		return true;
	}
}
