/*
 * Sorts bookmarks with the same null and negative-position rules as BookmarkPositionComparator.
 * When both bookmarks have a position, they are ordered by update date, newest first.
 */
package jp.co.dalvozo.mcbook;

import java.util.Comparator;

import jp.co.dalvozo.mcbook.preferences.Bookmark;

final class BookmarkRecencyComparator implements Comparator {
	@Override
	public int compare(Object x, Object y) {
		return compareBookmarksByDate((Bookmark)x, (Bookmark)y);
	}
	
	public int compareBookmarksByDate(Bookmark bm1, Bookmark bm2) {
		if (bm1 == null && bm2 == null) {
			return 0;
		}
		
		if (bm1 == null) {
			return 1;
		}
		
		if (bm2 == null) {
			return -1;
		}

		int c1 = 1;
		int c2 = 1;
		
		if (bm1.getPosition() < 0 && bm2.getPosition() < 0) {
			c1 = bm1.getPercentPosition();
			c2 = bm2.getPercentPosition();
		} else if (bm1.getPosition() < 0) {
			return 1;
		} else if (bm2.getPosition() < 0) {
			return -1;
		} else {
			// The arguments are swapped so that a later date sorts earlier.
			return bm2.getUpdateDate().compareTo(bm1.getUpdateDate());
		}
		
		return c1 - c2;
	}
}
