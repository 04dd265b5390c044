/*
 * Closes whichever dialog delivered the click, for any button, by calling dismiss on the
 * DialogInterface passed to onClick.
 */
package jp.co.seldevex.dnpiv.activity;

import android.content.DialogInterface;

/**
 * Dismisses the dialog when clicked.
 */
class DismissDialogClickListener implements DialogInterface.OnClickListener  {

	final PageViewActivity activity;

	/**
	 * コンストラクタ<br>
	 * Constructor
	 */
	DismissDialogClickListener(PageViewActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
