package jp.co.seldevex.dnpiv.view.viewpager;

import androidx.annotation.NonNull;

/**
 * スクロールの終了処理を行うRunnable
 */
class ScrollFinisher implements Runnable {

    final ViewPagerEx pager;

    ScrollFinisher(@NonNull final ViewPagerEx pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        // The idle state is set before populate(), so populate sees the scroll as finished.
        pager.setScrollState(ViewPagerEx.SCROLL_STATE_IDLE);
        pager.populate();
    }
}
