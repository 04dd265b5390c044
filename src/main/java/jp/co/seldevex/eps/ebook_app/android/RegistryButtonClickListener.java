/*
 * Maps the registration screen's new-registration, registration and skip buttons to empty messages
 * 1100, 1200 and 1400 on the activity's handler. Other views do nothing.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;
import android.view.View.OnClickListener;

import jp.booksmart.bookers.R;

/**
 * listener class for RegistryActivity
 */
class RegistryButtonClickListener implements OnClickListener {

	final RegistryActivity activity;

	RegistryButtonClickListener(RegistryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.h_registry_new_registry:
			activity.handler.sendEmptyMessage(1100);
			break;

		case R.id.h_registry_registry:
			activity.handler.sendEmptyMessage(1200);
			break;

		case R.id.h_registry_skip:
			activity.handler.sendEmptyMessage(1400);
			break;

		default:
			break;
		}
	}
}
