/*
 * Forwards toolbar menu taps to the activity unless the tap counts as a double tap.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

/** ツールバーのメニュー押下時のアクション */
class MyListMenuItemListener implements Toolbar.OnMenuItemClickListener {

	final MyListBaseActivity activity;

	MyListMenuItemListener(MyListBaseActivity activity) {
		this.activity = activity;
	}

	/** メニュータップ時のアクション */
	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		if (activity.isNotDoubleTap()) {
			activity.onOptionMenuItemClick(menuItem);
		}
		// Returning true reports the click as handled even when it was suppressed as a double tap.
		return true;
	}
}
