/*
 * On confirm, sets auto sync to ON and the opt-in option to HIDE in the shared Settings2 instance.
 * It saves both before posting empty message 2100 to the shelf activity's handler.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import app.common.ToggleState;
import app.common.ViewVisibility;
import app.book.font.Settings2;

/**
 * Listener class for EBookShelfActivity<br>
 */
class ShelfConfirmClickListener implements OnClickListener {

	final EBookShelfActivity activity;

	ShelfConfirmClickListener(EBookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// store settings
		Settings2 settings = Settings2.getInstance();
		settings.setAutoSync(ToggleState.ON);
		settings.setOptIn(ViewVisibility.HIDE);
		settings.save();

		activity.handler.sendEmptyMessage(2100);
	}

}
