/*
 * Posts 1100 to the release activity's handler when the release button is tapped; taps on other
 * views are ignored.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

import jp.booksmart.bookers.R;

/** 解除ボタン押下時のアクション */
class ReleaseButtonListener implements View.OnClickListener {

	final ReleaseActivity activity;

	ReleaseButtonListener(ReleaseActivity activity, ReleaseMessageHandler handler) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.h_release_release) {
			activity.handler.sendEmptyMessage(1100);
		}
	}
}
