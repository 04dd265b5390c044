/*
 * Runnable that BookmarkClickListener posts to the UI thread when removing a bookmark fails; it
 * shows the matching error dialog.
 */
package jp.co.telteno.android.comicsurfing.phase2;

// ブックマーク追加・削除処理
class ShowBookmarkRemoveFailedTask implements Runnable {
final BookmarkClickListener listener;

	ShowBookmarkRemoveFailedTask(final BookmarkClickListener listener) {
		this.listener = listener;
	}

	public void run() {
		listener.mainMenu.showErrorDialog(BSMainMenu.BOOKMARK_REMOVE_FAILED);
	}
	
};
