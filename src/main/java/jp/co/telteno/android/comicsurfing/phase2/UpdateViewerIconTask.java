/*
 * Runnable that refreshes the parent viewer's icon for the main menu's current file number after a
 * bookmark change.
 */
package jp.co.telteno.android.comicsurfing.phase2;

// ブックマーク追加・削除処理
class UpdateViewerIconTask implements Runnable {
final BookmarkClickListener listener;

	UpdateViewerIconTask(final BookmarkClickListener listener) {
		this.listener = listener;
	}

	public void run() {
		listener.mainMenu.m_parent.setMainViewerIcon(listener.mainMenu.getFileNumber());
	}
	
};
