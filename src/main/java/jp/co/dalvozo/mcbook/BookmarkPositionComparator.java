/*
 * Sorts bookmarks by their place in the book: nulls go last, and bookmarks with a negative
 * position go after those with one. Two bookmarks with positions sort by ascending position, and
 * two without sort by ascending percent position.
 */
package jp.co.dalvozo.mcbook;

import java.util.Comparator;

import jp.co.dalvozo.mcbook.preferences.Bookmark;

final class BookmarkPositionComparator implements Comparator {
	@Override
	public int compare(Object x, Object y) {
		return compareBookmarks((Bookmark)x, (Bookmark)y);
	}

	public int compareBookmarks(Bookmark bm1, Bookmark bm2) {
		if (bm1 == null && bm2 == null) {
			return 0;
		}

		if (bm1 == null) {
			return 1;
		}

		if (bm2 == null) {
			return -1;
		}

		int c1 = -1;
		int c2 = -1;

		if (bm1.getPosition() < 0 && bm2.getPosition() < 0) {
			c1 = bm1.getPercentPosition();
			c2 = bm2.getPercentPosition();
		} else if (bm1.getPosition() < 0) {
			return 1;
		} else if (bm2.getPosition() < 0) {
			return -1;
		} else {
			c1 = bm1.getPosition();
			c2 = bm2.getPosition();
		}

		// Example: positions 120 and 45 give 75, so the second bookmark sorts first.
		return c1 - c2;
	}
}
