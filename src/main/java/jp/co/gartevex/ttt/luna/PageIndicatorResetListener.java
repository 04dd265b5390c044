/*
 * Moves reading to the book's starting end: the last page when isNextL2R is true, otherwise the
 * first. It sets the main menu's content_position and indicator text, sets the seek bar to 0 in
 * both cases, and jumps the viewer to the chosen offset. It then sets the bookmark button from the
 * bookmarks on the new page and refreshes the other buttons.
 */
package jp.co.gartevex.ttt.luna;

import android.view.View;

import jp.co.gartevex.ttt.core7.ns.DataStore;

/**
 * ページインジケータ リセットボタンOnClickListener
 */
class PageIndicatorResetListener implements View.OnClickListener{
	final TTTMainMenu menu;

	PageIndicatorResetListener(TTTMainMenu menu){
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {

		int newpos = 0;
		if (DataStore.isNextL2R()){
			if (DataStore.comicmode){
				// With 12 comic pages this stores 11, jumps to page 11's offset and shows 12/12.
				// Text mode instead uses the absolute offset of the body's last character and
				// shows 100%.
				menu.content_position = DataStore.getComicPageCount() - 1;
				newpos = DataStore.getComicPageOffset(DataStore.getComicPageCount() - 1);
				menu.tvIndicator.setText(
						String.valueOf(DataStore.getComicPageCount()) + "/" +
						String.valueOf(DataStore.getComicPageCount()));
			} else {
				menu.content_position = DataStore.convertInBodyOffsetToAbsOffset(
						DataStore.getBodySize() - 1);
				newpos = (int)menu.content_position;
				menu.tvIndicator.setText("100%");
			}
		}
		else {
			if (DataStore.comicmode){
				menu.tvIndicator.setText(
						new StringBuilder().append("1/")
						.append(String.valueOf(DataStore.getComicPageCount())).toString());
			}
			else {
				menu.tvIndicator.setText("0%");
			}
			menu.content_position = 0;
		}
		
		menu.sbSeekPage.setProgress(0);
		InstanceBridge.viewerinst.setPagesByAbsOffset(newpos);
		
		if ( InstanceBridge.viewerinst.getCurrentPageBookmarks().length > 0)
			menu.changeBookMarkState(true);
		else
			menu.changeBookMarkState(false);
		menu.setBtStatus();
	}
}
