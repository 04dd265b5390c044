/*
 * Turns a button's tag into an integer id and posts it to the handler as message 1100.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;
import android.view.View;

/** ボタン押下時の処理 */
class SettingLibraryTagListener implements View.OnClickListener {

	final SettingLibraryActivity activity;

	SettingLibraryTagListener(SettingLibraryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// The tag must be non-null and a decimal integer string; otherwise toString or parseInt
		// throws.
		int id = Integer.parseInt(v.getTag().toString());

		Message m3 = activity.handler.obtainMessage(1100, Integer.valueOf(id));
		activity.handler.sendMessage(m3);
	}
}
