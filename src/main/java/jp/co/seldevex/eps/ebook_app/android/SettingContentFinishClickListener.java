/*
 * Finishes the content-data settings screen, then calls its openStore with null. finish() only
 * schedules the close, so the second call still runs.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * listener class for SettingContentDataActivity.<br>
 */
class SettingContentFinishClickListener implements OnClickListener {

	final SettingContentDataActivity activity;

	SettingContentFinishClickListener(SettingContentDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.openStore(null);
	}
}
