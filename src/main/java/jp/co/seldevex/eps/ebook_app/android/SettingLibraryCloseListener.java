/*
 * Closes the library setting screen and opens the store.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

class SettingLibraryCloseListener implements View.OnClickListener {

	final SettingLibraryActivity activity;

	SettingLibraryCloseListener(SettingLibraryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// finish only schedules the close, so openStore still runs after it.
		activity.finish();
		activity.openStore(null);
	}
}
