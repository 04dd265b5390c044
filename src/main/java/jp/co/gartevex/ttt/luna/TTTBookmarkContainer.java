/*
 * Process-wide list of bookmarks, obtained through getInstance and dropped by releaseInstance.
 * Bookmarks added without a colour take the next one from TTTBookmark's static colour cycle, which
 * construction and initiate reset, so the first auto-coloured bookmark is red (ID 0).
 */
package jp.co.gartevex.ttt.luna;

import java.util.ArrayList;

public class TTTBookmarkContainer {

	private ArrayList bookmarks;

	private static TTTBookmarkContainer instance = null;

	private TTTBookmarkContainer(int nextIconColor) {
		super();
		bookmarks = new ArrayList();
		// ICON_COLOR_ID_END is 10, which is at least 9, so the shared cycle restarts at 0.
		TTTBookmark.initiateNextIconColor(TTTBookmark.ICON_COLOR_ID_END);
	}

	/**
	 * Later calls return the existing instance unchanged, whatever argument they pass.
	 */
	public static TTTBookmarkContainer getInstance(int nextIconColor) {
		if (instance != null)
			return instance;
		instance = new TTTBookmarkContainer(nextIconColor);
		return instance;
	}

	public static void releaseInstance() {
		instance = null;
	}

	public void addBookmark(int offset, int comicPage) {
		bookmarks.add(new TTTBookmark(offset, comicPage, TTTBookmark.getColor(TTTBookmark.getNextIconColorID())));
	}

	public void addBookmark(int offset, int comicPage, String inputData, int color, int correspondingIndex, boolean contentCompatibility) {
		bookmarks.add(new TTTBookmark(offset, comicPage, inputData, color, correspondingIndex, contentCompatibility));
	}

	public TTTBookmark get(int index) {
		return (TTTBookmark) bookmarks.get(index);
	}

	public TTTBookmark getLastItem() {
		// Throws IndexOutOfBoundsException when the list is empty.
		return (TTTBookmark) bookmarks.get(bookmarks.size() - 1);
	}

	public void initiate() {
		bookmarks.clear();
		TTTBookmark.initiateNextIconColor(TTTBookmark.ICON_COLOR_ID_END);
	}

	public void removeBookmark(int index) {
		bookmarks.remove(index);
	}

	// 指定のカラーIDをプラス１して次回カラーに設定する
	public void setCurrentIconColor(int color) {
		// Passing 4 stores 5, so the next auto-coloured bookmark gets ICON_COLORS[5]; 9 or more
		// wraps to red.
		TTTBookmark.initiateNextIconColor(color);

	}

	public int size() {
		return bookmarks.size();
	}
}
