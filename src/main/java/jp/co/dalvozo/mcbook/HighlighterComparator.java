/*
 * Orders highlights with nulls last, then those that have a start position, then those that have
 * none.
 */
package jp.co.dalvozo.mcbook;

import java.util.Comparator;

import jp.co.dalvozo.mcbook.preferences.Highlighter;

/**
 * ハイライタのソートで使用するComparator
 */
final class HighlighterComparator implements Comparator {

	public int compareHighlighters(Highlighter h1, Highlighter h2) {
		if (h1 == null || h2 == null) {
			if (h1 == null && h2 == null) {
				return 0;
			} else if (h1 == null) {
				return 1;
			} else {
				return -1;
			}
		}

		// A negative start position means the highlight has no character offset. Two such
		// highlights compare by percent position, so 30% comes before 70%.
		if (h1.getStartPosition() < 0 && h2.getStartPosition() < 0) {
			return h1.getPercentPosition() - h2.getPercentPosition();
		} else if (h1.getStartPosition() < 0) {
			return 1;
		} else if (h2.getStartPosition() < 0) {
			return -1;
		}

		// Example: starts of 10 and 4 give 6, a positive result, so the highlight at 4 sorts
		// first.
		int diff = h1.getStartPosition() - h2.getStartPosition();
		if (diff != 0) {
			return diff;
		}
		// An equal start position falls back to the update date, oldest first.
		return h1.getUpdateDate().compareTo(h2.getUpdateDate());
	}

	@Override
	public int compare(Object object1, Object object2) {
		Highlighter h1 = (Highlighter) object1;
		Highlighter h2 = (Highlighter) object2;
		return this.compareHighlighters(h1, h2);
	}

}
