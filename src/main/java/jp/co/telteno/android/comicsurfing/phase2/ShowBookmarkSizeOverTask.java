/*
 * Runnable that BookmarkClickListener posts to the UI thread when the bookmark limit is reached;
 * it shows the size-over error dialog.
 */
package jp.co.telteno.android.comicsurfing.phase2;

// ブックマーク追加・削除処理
class ShowBookmarkSizeOverTask implements Runnable {
final BookmarkClickListener listener;

	ShowBookmarkSizeOverTask(final BookmarkClickListener listener) {
		this.listener = listener;
	}

	public void run() {
		listener.mainMenu.showErrorDialog(BSMainMenu.BOOKMARK_SIZE_OVER);
	}
	
};
