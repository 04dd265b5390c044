package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

import java.util.List;

import app.common.StorageLocation;
import app.book.font.Settings2;

/** Handles the confirmation and records the selected items. */
class DownloadListConfirmListener implements DialogInterface.OnClickListener {

	final DownloadListActivity activity;
	final List items;

	DownloadListConfirmListener(DownloadListActivity activity, List items) {
		this.activity = activity;
		this.items = items;
	}

	/**
	 * Apply the selected items.
	 *
	 * @param d dialog instance
	 * @param id button id
	 */
	@Override
	public void onClick(DialogInterface d, int id) {

		Settings2 s = Settings2.getInstance();
		// Storage is set to MAIN before the list is applied.
		s.setSave(StorageLocation.MAIN);

		activity.resetAccumulatedSize();

		// selectedItems is assigned before 2220 is posted, so the handler reads this list when the
		// message runs.
		activity.selectedItems = items;
		activity.messageHandler.sendEmptyMessage(2220);
	}

}
