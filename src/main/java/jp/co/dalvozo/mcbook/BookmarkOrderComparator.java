/*
 * Orders bookmarks for display. Nulls sort last, and percentage-only bookmarks (negative position)
 * come after positioned ones and sort among themselves by percent. Positioned bookmarks sort by
 * update date, oldest first.
 */
package jp.co.dalvozo.mcbook;

import java.util.Comparator;

import jp.co.dalvozo.mcbook.preferences.Bookmark;

/**
 *
 * しおりの表示順を規定するための Comparator
 *
 */
final class BookmarkOrderComparator implements Comparator {
    public int compareBookmarks(Bookmark mark1, Bookmark mark2) {
        // 両方 null
        if (mark1 == null && mark2 == null) {
            return 0;
        }

        // mark1 だけ null
        if (mark1 == null) {
            return 1;
        }

        // mark2 だけ null
        if (mark2 == null) {
            return -1;
        }

        // 両方とも割合のみの場合は割合で比較する
        if ((mark1.getPosition() < 0) && (mark2.getPosition() < 0)) {
            // Example: percents 30 and 70 give -40, which places 30 first.
            return mark1.getPercentPosition() - mark2.getPercentPosition();
        }

        //  mark1 だけ割合
        if (mark1.getPosition() < 0) {
            return 1;
        }

        // mark2 だけ割合
        if (mark2.getPosition() < 0) {
            return -1;
        }

        // 両方とも位置がある場合は更新日時で比較する
        return mark1.getUpdateDate().compareTo(mark2.getUpdateDate());
    }

    @Override
    public int compare(Object rhs, Object lhs) {
        // Unchecked casts: any non-Bookmark element throws ClassCastException.
        return compareBookmarks((Bookmark)rhs, (Bookmark)lhs);
    }
}
