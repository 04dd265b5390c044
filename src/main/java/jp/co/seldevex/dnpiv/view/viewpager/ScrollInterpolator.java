/*
 * A quintic ease-out curve for scroll animation: it starts fast and settles gently at the end.
 */
package jp.co.seldevex.dnpiv.view.viewpager;

import android.view.animation.Interpolator;

/**
 * スムーズなスクロールを実現するためのカスタムInterpolator
 */
class ScrollInterpolator implements Interpolator {

    @Override
    public float getInterpolation(final float t) {
        final float fraction = t - 1.0f;
        // (t - 1)^5 + 1 maps 0 to 0 and 1 to 1. For example, t = 0.5 gives -0.03125 + 1 = 0.96875.
        return (fraction * fraction * fraction * fraction * fraction) + 1.0f;
    }
}
