/*
 * Jumps the reader to one end of the book when a page edge is clicked. When the next page does not
 * run left to right, it goes to the last text offset or the last comic page; otherwise it goes to
 * the start. It updates the menu's position, indicator text and seek bar, then moves the shared
 * viewer. Finally it refreshes the bookmark state and button status for the page it reached.
 */
package jp.co.gartevex.ttt.luna;

import android.view.View;

import jp.co.gartevex.ttt.core7.ns.DataStore;

/**
 * ページのエッジがクリックされた時のイベントを受け取ります。
 */
class PageEdgeClickListener implements android.view.View.OnClickListener {

	/**
	 * イベントの影響を受ける TTTMainMenu インスタンス
	 */
    final TTTMainMenu menu;

    /**
     * コンストラクタ。引数に応じてフィールドを初期化します。
     *
     * @param m イベントの影響を受ける TTTMainMenu インスタンス
     */
    PageEdgeClickListener(TTTMainMenu m) {
        menu = m;
    }

    /**
     * ボタンが押された時のイベントメソッドです。
     *
     * @param v イベントの影響を受ける View インスタンス
     */
    @Override
    public void onClick(View v) {

    	int offset = 0;

    	if ( DataStore.isNextL2R() == false ) {
    		if ( DataStore.comicmode == false ) {
    			// Text mode: the last body offset (body size minus 1) is converted to an absolute
    			// offset, which is stored as the position and also passed to the viewer.
    			menu.content_position = DataStore.convertInBodyOffsetToAbsOffset(DataStore.getBodySize() - 1);

    			offset = (int) menu.content_position;
        		menu.tvIndicator.setText("100%");
    		} else {
    			menu.content_position = DataStore.getComicPageCount() - 1;

    			// Comic mode stores the zero-based last page index as the position but gives the
    			// viewer that page's offset; for a 12-page comic the indicator reads 12/12.
    			offset =
    					DataStore.getComicPageOffset(DataStore.getComicPageCount() - 1);

            	menu.tvIndicator.setText(
            			String.valueOf(DataStore.getComicPageCount()) + "/" + String.valueOf(DataStore.getComicPageCount())
            	);
            }
    	} else {
    		// offset keeps its initial 0 in this branch, so the viewer moves to the very start.
    		menu.content_position = 0;

    		if ( DataStore.comicmode == false ) {
        		menu.tvIndicator.setText("0%");
    		} else {
            	menu.tvIndicator.setText("1/" + String.valueOf(DataStore.getComicPageCount()));
    		}
    	}

    	menu.sbSeekPage.setProgress(menu.sbSeekPage.getMax());

        InstanceBridge.viewerinst.setPagesByAbsOffset(offset);

        // The bookmark button is turned on only when the page reached has at least one bookmark.
        if (InstanceBridge.viewerinst.getCurrentPageBookmarks().length > 0) {
            menu.changeBookMarkState(true);
        }
        else {
            menu.changeBookMarkState(false);
        }

        menu.setBtStatus();
    }

}
