/*
 * Callbacks for a page animation: its end, a boolean forward flag, and int progress.
 */
package jp.co.dalvozo.mcbook.sheetcallback;

public interface PageAnimationListener {
    void onPageAnimationEnd();
    void onPageAnimationFlag(boolean forward);
    void onPageAnimationProgress(int progress);
}
