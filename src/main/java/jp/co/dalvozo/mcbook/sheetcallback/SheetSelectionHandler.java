/*
 * Handles a selected range of a SheetView, with a user data index and flags, and returns an int.
 * It also has start, end and cancel notifications.
 */
package jp.co.dalvozo.mcbook.sheetcallback;

import jp.co.dalvozo.mcbook.sheet.SheetView;

public interface SheetSelectionHandler {
    int handleSelection(SheetView sheetView, int startPos, int endPos, int userDataIndex, int flags);

    void onStart();

    void onEnd();

    void onCancel();
}
