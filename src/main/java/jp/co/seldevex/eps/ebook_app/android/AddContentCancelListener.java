/*
 * Dialog click listener that sends empty message 9998 to the add-content activity's handler,
 * whichever button was pressed, and does nothing else.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

/**
 *
 *	キャンセルボタンのクリック処理。
 *
 */
class AddContentCancelListener implements DialogInterface.OnClickListener {

	final AddContentMyListActivity activity;

	AddContentCancelListener(final AddContentMyListActivity acActivity)
	{
		this.activity = acActivity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		this.activity.handler.sendEmptyMessage(9998);
	}

}
