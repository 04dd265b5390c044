/*
 * Routes touches on a page to the PageView's gesture detector. When a swipe is pending, the event
 * is first rewritten as a cancel and a fit change is dispatched, so the detector drops its current
 * gesture. On finger up, an active scroll ends with an out-of-range check and performClick is
 * called.
 */
package jp.co.seldevex.dnpiv.view;

import android.view.MotionEvent;
import android.view.View;

class PageTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.pageView.isSwipePending) {
            this.pageView.isSwipePending = false;
            motionEvent.setAction(MotionEvent.ACTION_CANCEL);
            PageView.dispatchFitChanged(this.pageView, false);
        }

        final boolean handled = this.pageView.gestureDetector.onTouchEvent(motionEvent);
        final int action = motionEvent.getAction();

        if (action == MotionEvent.ACTION_UP) {
            if (this.pageView.isScrolling) {
                this.pageView.notifyOutOfRange();
                this.pageView.isScrolling = false;
            }

            view.performClick();
        }

        return handled;
    }

    PageTouchListener(PageView pageView) {
        this.pageView = pageView;
    }

    final PageView pageView;
}
