/*
 * Turns adapter data-set notifications into a pager refresh. Both change and invalidation call
 * pager.dataSetChanged.
 */
package jp.co.seldevex.dnpiv.view.viewpager;

import android.database.DataSetObserver;

/**
 * データ更新を通知するため監視クラス
 */
class ViewPagerDataObserver extends DataSetObserver {

    final ViewPagerEx pager;

    ViewPagerDataObserver(final ViewPagerEx pager, final ItemInfoComparator subject) {
        this.pager = pager;
    }

    @Override
    public void onChanged() {
        // Changed and invalidated data are handled the same way.
        this.pager.dataSetChanged();
    }

    @Override
    public void onInvalidated() {
        this.pager.dataSetChanged();
    }
}
