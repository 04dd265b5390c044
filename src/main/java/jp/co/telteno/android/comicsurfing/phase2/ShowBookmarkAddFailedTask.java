/*
 * Runnable that BookmarkClickListener posts to the UI thread to show the bookmark-add-failed error
 * dialog.
 */
package jp.co.telteno.android.comicsurfing.phase2;

// ブックマーク追加・削除処理
class ShowBookmarkAddFailedTask implements Runnable {
final BookmarkClickListener listener;

	ShowBookmarkAddFailedTask(final BookmarkClickListener listener) {
		this.listener = listener;
	}

	public void run() {
		listener.mainMenu.showErrorDialog(BSMainMenu.BOOKMARK_ADD_FAILED);
	}
	
};
