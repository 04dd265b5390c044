/*
 * Serializable data for one list entry. The cache key is both the EntryCache key and the
 * identifier passed to the page and thumbnail fetches. The level picks the marker icon, and the
 * date, page, title and comment are displayed after blank checks. String fields start empty and
 * numbers start at zero, so a getter returns null only if a setter stored null.
 */
package app.thumbnail.list;

import java.io.Serializable;

public class PageItem implements Serializable {

	/**
	 * Items that share a key also share one cached thumbnail.
	 */
	private String cacheKey = "";

	private int index = 0;

	private String title = "";

	private String page = "";

	private int level = 0;

	private String date = "";

	private String comment = "";

	private String thumbnailPath = "";

	private int readPosition = 0;

	private boolean bookmarked = false;

	public String getComment() {
		return comment;
	}

	public void setLevel(int value) {
		level = value;
	}

	public void setComment(String value) {
		comment = value;
	}

	public void setBookmarked(boolean value) {
		bookmarked = value;
	}

	public int getLevel() {
		return level;
	}

	public void setReadPosition(int value) {
		readPosition = value;
	}

	public void setIndex(int value) {
		index = value;
	}

	public String getPage() {
		return page;
	}

	public void setTitle(String value) {
		title = value;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setThumbnailPath(String value) {
		thumbnailPath = value;
	}

	public int getIndex() {
		return index;
	}

	public void setDate(String value) {
		date = value;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public String getDate() {
		return date;
	}

	public int getReadPosition() {
		return readPosition;
	}

	public void setPage(String value) {
		page = value;
	}

	public void setCacheKey(String value) {
		cacheKey = value;
	}

	public boolean isBookmarked() {
		return bookmarked;
	}

}
