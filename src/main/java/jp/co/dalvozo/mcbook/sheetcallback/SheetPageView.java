/*
 * Exposes one page view: its Android View, background Bitmap, text position offset, left or right
 * side, and direction.
 */
package jp.co.dalvozo.mcbook.sheetcallback;

import android.graphics.Bitmap;
import android.view.View;

public interface SheetPageView {
    Bitmap getBackgroundBitmap();
    int getTextPositionOffset();
    boolean isLeftPage();
    boolean isRightPage();
    int getDirection();
    View getView();
}
