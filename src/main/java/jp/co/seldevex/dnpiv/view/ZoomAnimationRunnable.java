/*
 * Animates a PageView zoom linearly over time, reposting itself every 10 ms on the view's handler
 * until the duration has passed. It then applies the final value, clears isAnimating and sets
 * isTouchHandled.
 */
package jp.co.seldevex.dnpiv.view;

import android.graphics.PointF;

class ZoomAnimationRunnable implements Runnable {
    @Override
    public void run() {
        // Elapsed time is clamped to the duration, so the last frame lands exactly on startValue +
        // delta * duration, with delta per millisecond. For example, start 1.0, delta 0.005 and
        // duration 200 ends at 2.0.
        final float elapsed = Math.min(this.duration, (System.currentTimeMillis() - this.startTime));
        final float value = this.startValue + this.delta * elapsed;

        if (elapsed < this.duration) {
            PageView.zoomTo(this.pageView, value, this.focusPoint);
            this.pageView.applyImageMatrix();
            this.pageView.notifyScaleChanged();

            this.pageView.handler.postDelayed(this, 10);
        }
        else {
            PageView.zoomTo(this.pageView, value, this.focusPoint);
            this.pageView.applyImageMatrix();
            // The final frame sends notifyZoomChanged, whereas intermediate frames send
            // notifyScaleChanged.
            this.pageView.notifyZoomChanged();

            this.pageView.isAnimating = false;
            this.pageView.isTouchHandled = true;
        }
    }

    ZoomAnimationRunnable(PageView pageView, float duration, long startTime, float startValue, float delta, PointF focusPoint) {
        this.pageView = pageView;
        this.duration = duration;
        this.startTime = startTime;
        this.startValue = startValue;
        this.delta = delta;
        this.focusPoint = focusPoint;
    }

    final PageView pageView;

    final float duration;

    final long startTime;

    final float startValue;

    final float delta;

    final PointF focusPoint;
}
