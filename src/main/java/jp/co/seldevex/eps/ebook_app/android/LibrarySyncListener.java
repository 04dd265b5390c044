/*
 * Implements SyncAction's listener for a library screen, holding that activity; both callbacks,
 * the per-item exit with a result code and the all-done exit, have empty bodies.
 */
package jp.co.seldevex.eps.ebook_app.android;

import jp.co.seldevex.eps.ebook_app.android.action.SyncAction.OnSyncListener;

class LibrarySyncListener implements OnSyncListener {

	final LibraryBaseActivity activity;

	LibrarySyncListener(LibraryBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOneExit(int result) {}

	@Override
	public void onAllExit() {}
}
