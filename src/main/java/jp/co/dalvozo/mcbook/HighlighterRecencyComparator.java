package jp.co.dalvozo.mcbook;

import java.util.Comparator;

import jp.co.dalvozo.mcbook.preferences.Highlighter;

/**
 * Sort order: nulls last. Entries with a negative position come after the others and are ordered
 * by ascending percent position. The rest are ordered by descending update date.
 */
final class HighlighterRecencyComparator implements Comparator<Highlighter> {
    public int compareHighlighters(Highlighter cmp1, Highlighter cmp2) {
        if (cmp1 == null && cmp2 == null) {
            return 0;
        } else if (cmp1 == null) {
            return 1;
        } else if (cmp2 == null) {
            return -1;
        }

        if (cmp1.getStartPosition() < 0 && cmp2.getStartPosition() < 0) {
            return cmp1.getPercentPosition() - cmp2.getPercentPosition();
        } else if (cmp1.getStartPosition() < 0) {
            return 1;
        } else if (cmp2.getStartPosition() < 0) {
            return -1;
        } else {
            return cmp2.getUpdateDate().compareTo(cmp1.getUpdateDate());
        }
    }

    @Override
    public int compare(Highlighter object1, Highlighter object2) {
        return compareHighlighters(object1, object2);
    }
}
