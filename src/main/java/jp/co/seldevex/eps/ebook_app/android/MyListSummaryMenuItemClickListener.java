/*
 * Passes toolbar menu clicks to MyListSummaryActivity, dropping those that isNotDoubleTap rejects;
 * it always returns true, so every click counts as handled.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

class MyListSummaryMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
	final MyListSummaryActivity activity;
	
	MyListSummaryMenuItemClickListener(MyListSummaryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (activity.isNotDoubleTap()) {
			MyListSummaryActivity.onOptionMenuItemSelected(activity, item);
		}
		return true;
	}
}
