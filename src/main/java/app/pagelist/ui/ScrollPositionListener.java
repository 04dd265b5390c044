/*
 * Each time scrolling stops, records the grid's first visible position into the owning fragment's
 * selectionPosition.
 */
package app.pagelist.ui;

import android.widget.AbsListView;

/**
 * スクロール位置保持リスナー
 */
class ScrollPositionListener implements AbsListView.OnScrollListener{

    final PageSummaryFragment owner;

    ScrollPositionListener(PageSummaryFragment summaryFragment){
        owner = summaryFragment;
    }

    /**
     * The position is saved only once scrolling stops, so per-frame scroll callbacks do nothing.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // スクロール停止時に先頭の表示位置を保持
        if (scrollState == SCROLL_STATE_IDLE) {
            owner.selectionPosition = owner.gridView.getFirstVisiblePosition();
        }
    }

}
