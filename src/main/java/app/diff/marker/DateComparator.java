/*
 * Orders Highlight objects by getStatusText through AppUtils.compareNullSafe; the constructor
 * argument is ignored, and a non-Highlight argument makes the cast throw.
 */
package app.diff.marker;

import java.io.Serializable;
import java.util.Comparator;

import app.book.local.Highlight;
import app.db.util.AppUtils;

/**
 * 日付で比較するComparator
 */
class DateComparator implements Comparator<Object>, Serializable {
    DateComparator(final SortTypeSwitchMap obj) {
    }

    public int compare(final Object o1, final Object o2) {
        final Highlight bm1 = (Highlight) o1;
        final Highlight bm2 = (Highlight) o2;
        return AppUtils.compareNullSafe(bm1.getStatusText(), bm2.getStatusText());
    }
}
