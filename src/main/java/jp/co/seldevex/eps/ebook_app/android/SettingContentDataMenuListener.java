/*
 * Handles toolbar menu clicks on the content-data settings screen. Unless isNotDoubleTap returns
 * false, it finishes the activity and passes the item to the static handler. Either way, the click
 * is reported as consumed.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

/**
 * Listener class for SettingContentDataActivity.<br>
 */
class SettingContentDataMenuListener implements Toolbar.OnMenuItemClickListener {

	final SettingContentDataActivity activity;

	SettingContentDataMenuListener(SettingContentDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {

		if (activity.isNotDoubleTap()) {
			activity.finish();
			SettingContentDataActivity.handleMenuItemClick(activity, item);
		}
		return true;
	}

}
