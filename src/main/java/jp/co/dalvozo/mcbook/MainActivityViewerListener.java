/*
 * Forwards page view events of the reading sheet to MainActivity. Scrolls record the head text
 * position in the history, touches toggle a bookmark at the touch point, and selection changes are
 * passed on only while a handle is dragged. Sheet info goes to the font installer and draw events
 * to the separation image display. Many callbacks are empty or return false, so those events cause
 * no action here.
 */
package jp.co.dalvozo.mcbook;

import android.graphics.Rect;

import jp.co.dalvozo.mcbook.sheet.SheetImage;
import jp.co.dalvozo.mcbook.widget.AudioMenuView;
import jp.co.dalvozo.mcbook.sheetcallback.SheetPageView;
import jp.co.dalvozo.mcbook.sheetcallback.SelectionController;
import jp.co.dalvozo.mcbook.sheetcallback.SheetEventHandler;
import jp.co.dalvozo.mecl.SheetInfo;

class MainActivityViewerListener implements SheetEventHandler {
    final MainActivity activity;

    MainActivityViewerListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public boolean onSheetDoubleTap(SheetPageView pageView2) {
        return false;
    }

    @Override
    public boolean onSheetLayout(SheetPageView pageView2) {
        // Acts only for a page that is not the left page. If the audio menu is shown with its
        // expand control visible, it shows the collapse button, otherwise all popups are reset;
        // both cases return true. A left page returns false with nothing done.
        if (!pageView2.isLeftPage()) {
            AudioMenuView audioMenuView = this.activity.audioMenuView;
            if (audioMenuView == null || !audioMenuView.isShown() || !audioMenuView.isExpandVisible()) {
                this.activity.resetPopups();
                return true;
            }
            audioMenuView.showCollapseButton(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onSheetLongPress(SheetPageView pageView2, int x, int y, int offset, int[] result) {
        return false;
    }

    @Override
    public void onSheetClick(SheetPageView pageView2) {
    }

    @Override
    public void onSheetFling(SheetPageView pageView2, int x, int y, int velocity) {
    }

    /**
     * Runs on every scroll callback, so the history slot follows the current head position; x, y
     * and distance are ignored.
     */
    @Override
    public void onSheetScroll(SheetPageView pageView2, int x, int y, int distance) {
        this.activity.setHistoryPosition(this.activity.sheetView.getTextPositionHead());
    }

    /**
     * Any touch toggles the bookmark at x and y and is reported as handled with true.
     */
    @Override
    public boolean onSheetTouch(SheetPageView pageView2, int x, int y) {
        this.activity.addOrRemoveBookmark(x, y);
        return true;
    }

    @Override
    public void onSelectionCancel(SheetPageView pageView2, SelectionController selectionController) {
    }

    /**
     * Plain selection changes are dropped; only handle drags reach the activity, always with true
     * as the third argument.
     */
    @Override
    public void onSelectionChanged(SheetPageView pageView2, SelectionController selectionController) {
        if (selectionController.isHandleDragging()) {
            this.activity.onSelectionChanged(pageView2, selectionController, true);
        }
    }

    @Override
    public void onSelectionDrag(SheetPageView pageView2, SelectionController selectionController, int x, int y) {
    }

    @Override
    public void onSelectionEnd(SheetPageView pageView2, SelectionController selectionController) {
    }

    @Override
    public void onSelectionMove(SheetPageView pageView2, SelectionController selectionController, int x, int y) {
    }

    /**
     * Returns true whether or not a handle is being dragged.
     */
    @Override
    public boolean onSelectionStart(SheetPageView pageView2, SelectionController selectionController) {
        if (selectionController.isHandleDragging()) {
            this.activity.onSelectionChanged(pageView2, selectionController, true);
        }
        return true;
    }

    @Override
    public void onSheetInfo(SheetPageView pageView2, SheetInfo sheetInfo) {
        // fontInstaller may be null, in which case the sheet info is dropped.
        if (this.activity.fontInstaller != null) {
            this.activity.fontInstaller.updateSheetInfo(sheetInfo);
        }
    }

    @Override
    public void onSelectionMagnify(SheetPageView pageView2, SelectionController selectionController, int x, int y) {
    }

    /**
     * The image array, index and rect are passed on unchanged.
     */
    @Override
    public void onSheetDraw(SheetPageView pageView2, SheetImage[] sheetImageArr, int index, Rect rect) {
        this.activity.showSeparationImage(sheetImageArr, index, rect);
    }
}
