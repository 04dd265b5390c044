/*
 * Gives selection code what it needs from the sheet engine. That covers alt text at a position,
 * rectangles covering a start-to-end range, line ranges, the character index at a point, the
 * current SheetInfo, and drawing the selection onto a Canvas.
 */
package jp.co.dalvozo.mcbook.sheetcallback;

import android.graphics.Canvas;
import android.graphics.Rect;

import jp.co.dalvozo.mecl.MeCL;
import jp.co.dalvozo.mecl.SheetDrawUtils.SheetDrawParams;
import jp.co.dalvozo.mecl.SheetInfo;

public interface SelectionCallbacks {
    MeCL.FindAlttextResult getAltText(int position);
    Rect[] getSelectionRects(int start, int end, int[] userDataIndices);
    int[] getLineRange(int textPos, int xDiff);
    int getCharIndex(int x, int y);
    void drawSelection(Canvas canvas, SheetInfo sheetInfo, SheetDrawParams sheetDrawParams);
    SheetInfo getCurrentSheetInfo();
}
