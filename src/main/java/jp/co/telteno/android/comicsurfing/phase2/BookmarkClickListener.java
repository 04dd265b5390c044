/*
 * Toggles the bookmark for the page given by mainMenu.getFileNumber() through BSSyncManager: a
 * missing bookmark is added unless the size check fails, and an existing one is removed. Each
 * failure posts an error-dialog task to the parent's UI thread and returns at once. On success the
 * button image flips and the viewer icon is then refreshed on the UI thread.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.view.View;

import app.reader.ids.BackgroundResources;
import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncManager;

// ブックマーク追加・削除処理
class BookmarkClickListener implements View.OnClickListener {
final BSMainMenu mainMenu;

	BookmarkClickListener(final BSMainMenu mainMenu) {
		this.mainMenu = mainMenu;
	}

	@Override
	public void onClick(View v) {
		mainMenu.bookMark = BSSyncManager.getInstance().getBookmark(mainMenu.getFileNumber());
		if (mainMenu.bookMark == null) {	// 指定ページはBookmarkされていなかった
			
	        // bookmark 登録数制限
        	if (BSSyncManager.getInstance().checkBookMarkSizeError()) {
				// The size check runs before adding, so a full list shows the size-over dialog and
				// no add is attempted.
				mainMenu.m_parent.runOnUiThread(new ShowBookmarkSizeOverTask(this));
				return;
        	}
			
			if (!BSSyncManager.getInstance().addBookmarkSequence(mainMenu.getFileNumber())) {
				mainMenu.m_parent.runOnUiThread(new ShowBookmarkAddFailedTask(this));
				return;
			}
			else {
				mainMenu.addBookMarkBtn.setBackgroundResource(BackgroundResources.v_menu_bookmark_on);
			}
		}
		else {							// 指定ページはBookmarkされていた
			if (!BSSyncManager.getInstance().removeBookmarkSequence(mainMenu.bookMark)) {
				mainMenu.m_parent.runOnUiThread(new ShowBookmarkRemoveFailedTask(this));
				return;
			}
			else {
				mainMenu.addBookMarkBtn.setBackgroundResource(BackgroundResources.v_menu_bookmark_off);
			}
		}
		
		mainMenu.m_parent.runOnUiThread(new UpdateViewerIconTask(this));
	}
}
