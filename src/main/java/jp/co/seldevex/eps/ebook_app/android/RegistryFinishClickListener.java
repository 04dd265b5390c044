/*
 * Finishes the registration screen, then calls its openStore with null. finish() only schedules
 * the close, so the call still runs on a live activity.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * listener class for RegistryActivity
 */
class RegistryFinishClickListener implements OnClickListener {

	final RegistryActivity activity;

	RegistryFinishClickListener(RegistryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.openStore(null);
	}
}
