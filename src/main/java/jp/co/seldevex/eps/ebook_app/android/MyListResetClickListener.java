/*
 * Resets the my-list sort to mode 100 and the list position to 0, then posts 1301 to the handler.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

class MyListResetClickListener implements View.OnClickListener {

	final MyListBaseActivity activity;

	MyListResetClickListener(MyListBaseActivity activity) {
		this.activity = activity;
	}

	/** クイックアクションのボタン押下時のアクション */
	@Override
	public void onClick(View v) {
		activity.quickActionPopup.dismiss();

		activity.hontoApp.saveMylistSort(100);
		activity.position = 0;

		// Posted last so the handler sees the new sort and position when it runs.
		activity.handler.sendEmptyMessage(1301);
	}

}
