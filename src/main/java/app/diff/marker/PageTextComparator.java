/*
 * Orders Highlight objects by page: each text is converted by AppUtils.convertOffsetToPage and the
 * results are compared with AppUtils.compareMixed. The constructor argument is ignored.
 */
package app.diff.marker;

import java.io.Serializable;
import java.util.Comparator;

import app.book.local.Highlight;
import app.db.util.AppUtils;
import jp.co.seldevex.typesetting.bridgedifference.common.api.StringEx;

/**
 * ページ数で比較するComparator
 */
class PageTextComparator implements Comparator<Object>, Serializable {
    PageTextComparator(final SortTypeSwitchMap obj) {
    }

    public int compare(final Object o1, final Object o2) {
        // When either bookmark or its text is null the result stays 2, ranking the first argument
        // after the second.
        int cc = 2;
        final Highlight bm1 = (Highlight) o1;
        final Highlight bm2 = (Highlight) o2;
        if (bm1 != null && bm2 != null) {
            if (bm1.getText() != null && bm2.getText() != null) {
                final String str1 = bm1.getText();
                final String str2 = bm2.getText();
                final StringEx sb1 = new StringEx();
                AppUtils.convertOffsetToPage(str1, sb1);
                final StringEx sb2 = new StringEx();
                AppUtils.convertOffsetToPage(str2, sb2);
                cc = AppUtils.compareMixed(sb1.get(), sb2.get());
            }
        }
        return cc;
    }
}
