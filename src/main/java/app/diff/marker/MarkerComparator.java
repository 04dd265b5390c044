/*
 * Orders LocalMarker objects for MarkerStore.sort by page or by update date, chosen once by the
 * SortOrder given at construction.
 */
package app.diff.marker;

import java.util.Comparator;

import app.book.local.LocalMarker;
import app.db.util.AppUtils;
import app.view.SortOrder;
import jp.co.seldevex.typesetting.bridgedifference.common.api.StringEx;

/**
 * 比較クラス
 */
class MarkerComparator implements Comparator {
    final SortOrder sortType;
    final MarkerStore owner;

    MarkerComparator(final MarkerStore markerStore, final SortOrder sortType) {
        this.owner = markerStore;
        this.sortType = sortType;
    }

    public int compare(final Object o1, final Object o2) {
        final LocalMarker m1 = (LocalMarker) o1;
        final LocalMarker m2 = (LocalMarker) o2;
        int cc = 0;
        switch (this.sortType) {
            // Both offsets come from the owning store's markerText, are turned into page text by
            // convertOffsetToPage and compared with compareMixed.
            case SORT_PAGE: {
                final String str1 = this.owner.markerText(m1);
                final String str2 = this.owner.markerText(m2);
                final StringEx sb1 = new StringEx();
                AppUtils.convertOffsetToPage(str1, sb1);
                final StringEx sb2 = new StringEx();
                AppUtils.convertOffsetToPage(str2, sb2);
                cc = AppUtils.compareMixed(sb1.get(), sb2.get());
                break;
            }
            // Date order compares getSummary, the value refreshAll uses to choose which duplicate
            // stays; any other sort type leaves cc at 0, so all markers compare equal.
            case SORT_UPDATE_DATE: {
                cc = AppUtils.compareNullSafe(m1.getSummary(), m2.getSummary());
                break;
            }
        }
        return cc;
    }
}
