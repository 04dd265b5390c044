/*
 * Hooks around sheet drawing and touch. The two draw hooks get the Canvas, SheetInfo, x and y
 * offsets, SheetParams and SheetDrawParams. onSheetHit gets a point within a view and returns a
 * boolean. The touch down and up hooks get the MotionEvent with offsets and also return a boolean.
 */
package jp.co.dalvozo.mcbook.sheetcallback;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import jp.co.dalvozo.mecl.SheetDrawUtils.SheetDrawParams;
import jp.co.dalvozo.mecl.SheetInfo;
import jp.co.dalvozo.mcbook.sheet.SheetParams;

public interface SheetDrawListener {
    void onDrawAfter(Canvas canvas, SheetInfo sheetInfo, int offsetX, int offsetY, SheetParams sheetParams,
                     SheetDrawParams sheetDrawParams);

    void onDrawBefore(Canvas canvas, SheetInfo sheetInfo, int offsetX, int offsetY, SheetParams sheetParams,
                      SheetDrawParams sheetDrawParams);

    boolean onSheetHit(View view, SheetInfo sheetInfo, int x, int y, SheetParams sheetParams);

    boolean onTouchDown(View view, MotionEvent e, int offsetX, int offsetY);

    boolean onTouchUp(View view, MotionEvent e, int offsetX, int offsetY);
}
