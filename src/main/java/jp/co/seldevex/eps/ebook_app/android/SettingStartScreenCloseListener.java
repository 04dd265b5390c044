/*
 * On click, finishes the start-screen settings activity and then opens the store with a null
 * argument, in that order.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

class SettingStartScreenCloseListener implements View.OnClickListener {
	final SettingStartScreenActivity activity;
	
	SettingStartScreenCloseListener(SettingStartScreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		this.activity.finish();
		this.activity.openStore(null);
	}
	
}
