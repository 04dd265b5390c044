/*
 * Turns taps on the add-content screen's OK and cancel buttons into handler messages; the
 * activity's handler carries out the actual work.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

import jp.booksmart.bookers.R;

/** 追加画面のボタン押下時のアクション */
class AddContentButtonListener implements View.OnClickListener {

	final AddContentMyListActivity activity;

	AddContentButtonListener(AddContentMyListActivity activity, AddContentMyListHandler handler) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// OK posts 1300 and cancel posts 1400; taps from any other view id are ignored.
		if (v.getId() == R.id.h_addcontent_btn_ok) {
			activity.handler.sendEmptyMessage(1300);

		} else if (v.getId() == R.id.h_addcontent_btn_cancel) {
			activity.handler.sendEmptyMessage(1400);
		}
	}
}
