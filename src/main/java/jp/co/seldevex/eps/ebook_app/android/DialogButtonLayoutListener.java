/*
 * When the dialog is shown, gives the positive and negative buttons of an AlertDialog the same
 * LinearLayout.LayoutParams object; a button the dialog lacks, where getButton returns null, is
 * skipped.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.LinearLayout;

class DialogButtonLayoutListener implements DialogInterface.OnShowListener
{
	final EBookShelfActivity activity;
	final LinearLayout.LayoutParams params;

	DialogButtonLayoutListener(EBookShelfActivity activity, LinearLayout.LayoutParams params)
	{
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void onShow(DialogInterface dialog)
	{
		// The cast assumes this listener is only attached to an AlertDialog; any other
		// DialogInterface throws ClassCastException here.
		Button btn = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);

		if(btn != null)
			btn.setLayoutParams(params);

		btn = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEGATIVE);

		if(btn != null)
			btn.setLayoutParams(params);
	}
}
