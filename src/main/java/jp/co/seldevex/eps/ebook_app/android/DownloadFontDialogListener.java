/*
 * Dialog click listener holding a DownloadFontActivity; onClick ignores both the dialog and the
 * button index and does no work.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

class DownloadFontDialogListener implements DialogInterface.OnClickListener
{
	final DownloadFontActivity activity;

	DownloadFontDialogListener( DownloadFontActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( DialogInterface dialog, int which )
	{
	}
}
