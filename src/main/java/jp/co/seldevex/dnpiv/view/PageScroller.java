/*
 * Drives fling and timed scroll animations for a PageView by feeding OverScroller positions into
 * the view's supplementMatrix. fling or startScroll seeds the scroller from the image's current
 * mapped bounds and sets isTapDisabled; run must then be posted to step the animation. Each step
 * translates the matrix by the change since the previous frame and reposts itself until the
 * scroller stops. When it stops, taps are enabled again and the zoom and out-of-range
 * notifications fire. lastX and lastY carry the previous scroller position from frame to frame.
 */
package jp.co.seldevex.dnpiv.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;

class PageScroller implements Runnable {
    public void stop() {
        this.scroller.forceFinished(true);
    }

    /**
     * Scroll coordinates are the negated image offset, so an image drawn at left -150 starts at x
     * 150. On an axis where the image is larger than the view, the range runs from 0 to the
     * overflow; for example an image 1200 wide in a 1000-wide view gives 0..200. Otherwise min and
     * max both equal the start, which pins that axis.
     */
    public void fling(int width, int height, int velocityX, int velocityY) {
        final RectF rect = getMappedBounds(this.pageView.supplementMatrix);
        if (rect == null)
            return;

        final int startX = Math.round(-rect.left);
        final int minX;
        final int maxX;

        if ((float)width < rect.width()) {
            minX = 0;
            maxX = Math.round(rect.width() - (float)width);
        }
        else {
            minX = startX;
            maxX = startX;
        }

        final int startY = Math.round(-rect.top);
        final int minY;
        final int maxY;

        if ((float)height < rect.height()) {
            minY = 0;
            maxY = Math.round(rect.height() - (float)height);
        }
        else {
            minY = startY;
            maxY = startY;
        }

        this.lastX = startX;
        this.lastY = startY;

        // Flings only when at least one axis has room to move. Velocities are negated to match the
        // negated coordinates.
        if (startX != maxX || startX != minX || startY != maxY || startY != minY) {
            this.scroller.fling(startX, startY, -velocityX, -velocityY, minX, maxX, minY, maxY, 0, 0);
            this.pageView.isTapDisabled = true;
        }
    }

    /**
     * Starts a timed scroll by delta from the current image position with no bounds clamp. Delta
     * is negated and then truncated to int, so (10.7, -3.2) scrolls the scroller by (-10, 3).
     */
    public void startScroll(PointF delta, int duration) {
        final RectF rect = getMappedBounds(this.pageView.supplementMatrix);
        if (rect == null)
            return;

        final int startX = Math.round(-rect.left);
        final int startY = Math.round(-rect.top);

        this.lastX = startX;
        this.lastY = startY;

        this.scroller.startScroll(startX, startY, (int)-delta.x, (int)-delta.y, duration);
        this.pageView.isTapDisabled = true;
    }

    @Override
    public void run() {
        // A finished scroller only re-enables taps, which lets the notifications at the end fire.
        if (this.scroller.isFinished()) {
            this.pageView.isTapDisabled = false;
        }
        else {
            if (this.scroller.computeScrollOffset()) {
                // The translation is the previous position minus the current one, because scroller
                // coordinates move opposite to the image: going from x 150 to 160 shifts the image
                // by -10.
                final int deltaX = this.lastX - this.scroller.getCurrX();
                final int deltaY = this.lastY - this.scroller.getCurrY();

                if (deltaX != 0 || deltaY != 0) {
                    this.pageView.supplementMatrix.postTranslate(deltaX, deltaY);
                    this.pageView.applyImageMatrix();
                    this.pageView.notifyScaleChanged();
                }

                this.lastX = this.scroller.getCurrX();
                this.lastY = this.scroller.getCurrY();

                // Reschedules for the next animation frame while the scroller still reports
                // progress.
                ViewCompat.postOnAnimation(this.pageView, this);
            }
            else
                this.pageView.isTapDisabled = false;
        }

        // The zoom and range notifications fire only once the animation has ended, not on every
        // frame.
        if (!this.pageView.isTapDisabled) {
            this.pageView.notifyZoomChanged();
            this.pageView.notifyOutOfRange();
        }
    }

    /**
     * Maps the drawable's intrinsic rectangle through the matrix to get its displayed bounds. It
     * returns null when no drawable is set, and then fling and startScroll do nothing.
     */
    private RectF getMappedBounds(Matrix matrix) {
        final Drawable drawable = this.pageView.getDrawable();

        if (drawable != null) {
            final RectF rect = new RectF();
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            matrix.mapRect(rect);
            return rect;
        }

        return null;
    }

    PageScroller(PageView pageView, Context context) {
        this.pageView = pageView;
        this.scroller = new OverScroller(context, new DecelerateInterpolator());
    }

    final PageView pageView;

    private OverScroller scroller = null;

    /**
     * Scroller position from the previous frame, used to compute the per-frame delta.
     */
    private int lastX;

    private int lastY;
}
