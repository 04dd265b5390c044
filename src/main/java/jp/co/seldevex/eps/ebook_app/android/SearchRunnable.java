/*
 * Downloads the file for each adapter item that is not yet locked, using its ISBN code and ISBN,
 * marks it locked, and sends 3100 to the activity handler after each one. The loop stops as soon
 * as activity.needsRefresh becomes true.
 */
package jp.co.seldevex.eps.ebook_app.android;

import jp.co.seldevex.eps.ebook_app.android.action.FileDownloader;

class SearchRunnable implements Runnable {

	final SearchActivity activity;

	SearchRunnable(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		FileDownloader downloader = new FileDownloader();

		// count is read once, so items added while the loop runs are not visited.
		int count = activity.adapter.getCount();
		for (int i = 0; i < count; i++) {
			if (activity.needsRefresh) return;

			ThumbnailItem item = (ThumbnailItem) activity.adapter.getItem(i);
			if (!item.isLocked()) {
				downloader.downloadToFile(item.getIsbnCode(), item.getIsbn());
				item.setLocked(true);
				activity.handler.sendEmptyMessage(3100);
			}
		}
	}
}
