/*
 * Dialog click listener with an empty onClick, so a click on its button runs no app code; it only
 * holds the activity it was given.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

class MyListAddDialogNoClickListener implements DialogInterface.OnClickListener
{
	final MyListAddDialogActivity activity;

	MyListAddDialogNoClickListener(MyListAddDialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
