package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

import app.common.StorageLocation;
import app.book.font.Settings2;

/** Dialog button listener for the download screen. */
class DownloadContentsCancelListener implements DialogInterface.OnClickListener {

	final DownloadContentsBaseActivity activity;

	DownloadContentsCancelListener(DownloadContentsBaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Saves the storage location and notifies the handler.
	 *
	 * @param d dialog instance
	 * @param id button id
	 */
	@Override
	public void onClick(DialogInterface d, int id) {

		Settings2 s = Settings2.getInstance();
		// Storage is set back to MAIN before 1400 is posted to the handler.
		s.setSave(StorageLocation.MAIN);

		activity.handler.sendEmptyMessage(1400);
	}

}
