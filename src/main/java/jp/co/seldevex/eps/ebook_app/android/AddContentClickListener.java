/*
 * Click listener for the add-book button that posts message 9998 to the activity's handler and
 * then opens the store screen, passing null to openStore.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

/**
 *
 * 	書籍の追加ボタンのクリックリスナ。
 *
 */
class AddContentClickListener implements View.OnClickListener {

	final AddContentMyListActivity activity;

	AddContentClickListener(final AddContentMyListActivity acActivity)
	{
		this.activity = acActivity;
	}

	@Override
	public void onClick(final View v) {
		this.activity.handler.sendEmptyMessage(9998);
		// ストア画面を開く。
		this.activity.openStore(null);
	}

}
