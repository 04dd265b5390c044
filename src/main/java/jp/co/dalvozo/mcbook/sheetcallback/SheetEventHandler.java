package jp.co.dalvozo.mcbook.sheetcallback;

import android.graphics.Rect;

import jp.co.dalvozo.mecl.SheetInfo;
import jp.co.dalvozo.mcbook.sheet.SheetImage;

/**
 * Every callback takes the PageView2 the event came from, and the selection callbacks also take
 * the SelectionController. Only double tap, layout, long press, touch and selection start return a
 * boolean. onSheetLongPress also passes a text position and an int[] named outValues.
 */
public interface SheetEventHandler {
    void onSheetClick(PageView2 pageView2);

    boolean onSheetDoubleTap(PageView2 pageView2);

    void onSheetDraw(PageView2 pageView2, SheetImage[] sheetImages, int count, Rect rect);

    void onSheetFling(PageView2 pageView2, int x, int y, int velocity);

    void onSheetInfo(PageView2 pageView2, SheetInfo sheetInfo);

    boolean onSheetLayout(PageView2 pageView2);

    boolean onSheetLongPress(PageView2 pageView2, int x, int y, int position, int[] outValues);

    void onSheetScroll(PageView2 pageView2, int x, int y, int distance);

    boolean onSheetTouch(PageView2 pageView2, int x, int y);

    void onSelectionChanged(PageView2 pageView2, SelectionController selectionController);

    void onSelectionCancel(PageView2 pageView2, SelectionController selectionController);

    void onSelectionDrag(PageView2 pageView2, SelectionController selectionController, int x, int y);

    void onSelectionEnd(PageView2 pageView2, SelectionController selectionController);

    void onSelectionMagnify(PageView2 pageView2, SelectionController selectionController, int x, int y);

    void onSelectionMove(PageView2 pageView2, SelectionController selectionController, int x, int y);

    boolean onSelectionStart(PageView2 pageView2, SelectionController selectionController);
}
