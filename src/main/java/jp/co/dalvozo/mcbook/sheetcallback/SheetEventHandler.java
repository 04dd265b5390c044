package jp.co.dalvozo.mcbook.sheetcallback;

import android.graphics.Rect;

import jp.co.dalvozo.mecl.SheetInfo;
import jp.co.dalvozo.mcbook.sheet.SheetImage;

/**
 * Every callback takes the SheetPageView the event came from, and the selection callbacks also take
 * the SelectionController. Only double tap, layout, long press, touch and selection start return a
 * boolean. onSheetLongPress also passes a text position and an int[] named outValues.
 */
public interface SheetEventHandler {
    void onSheetClick(SheetPageView pageView2);

    boolean onSheetDoubleTap(SheetPageView pageView2);

    void onSheetDraw(SheetPageView pageView2, SheetImage[] sheetImages, int count, Rect rect);

    void onSheetFling(SheetPageView pageView2, int x, int y, int velocity);

    void onSheetInfo(SheetPageView pageView2, SheetInfo sheetInfo);

    boolean onSheetLayout(SheetPageView pageView2);

    boolean onSheetLongPress(SheetPageView pageView2, int x, int y, int position, int[] outValues);

    void onSheetScroll(SheetPageView pageView2, int x, int y, int distance);

    boolean onSheetTouch(SheetPageView pageView2, int x, int y);

    void onSelectionChanged(SheetPageView pageView2, SelectionController selectionController);

    void onSelectionCancel(SheetPageView pageView2, SelectionController selectionController);

    void onSelectionDrag(SheetPageView pageView2, SelectionController selectionController, int x, int y);

    void onSelectionEnd(SheetPageView pageView2, SelectionController selectionController);

    void onSelectionMagnify(SheetPageView pageView2, SelectionController selectionController, int x, int y);

    void onSelectionMove(SheetPageView pageView2, SelectionController selectionController, int x, int y);

    boolean onSelectionStart(SheetPageView pageView2, SelectionController selectionController);
}
