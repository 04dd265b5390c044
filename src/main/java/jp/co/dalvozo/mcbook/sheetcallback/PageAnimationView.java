/*
 * Declares a page-turn animation view. It offers boolean state queries, inside and outside hit
 * tests on float touch coordinates, and setters for the current and effect page bitmaps. It also
 * takes a PageAnimationListener to report to.
 */
package jp.co.dalvozo.mcbook.sheetcallback;

import android.graphics.Bitmap;

public interface PageAnimationView {
    boolean isAnimating();
    boolean isCurled();
    boolean isDragging();
    boolean isFlipping();
    boolean isForward();
    boolean isReady();
    boolean isSheetShown();
    boolean isTouchInside(float x, float y);
    boolean isTouchOutside(float x, float y);
    void setCurrentPage(Bitmap bitmap);
    void setEffectPage(Bitmap bitmap);
    void setPageAnimationListener(PageAnimationListener listener);
    void setSheetFlag(boolean value);
    void setVertical(boolean vertical);
}
