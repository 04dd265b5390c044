/*
 * Defers a single tap by passing the stored PageView and MotionEvent to PageView.handleSingleTap
 * when run.
 */
package jp.co.seldevex.dnpiv.view;

import android.view.MotionEvent;

class PageTouchRunnable implements Runnable {
    @Override
    public void run() {
        PageView.handleSingleTap(this.pageView, this.event);
    }

    PageTouchRunnable(PageView pageView, MotionEvent event) {
        this.pageView = pageView;
        this.event = event;
    }

    final PageView pageView;

    final MotionEvent event;
}
