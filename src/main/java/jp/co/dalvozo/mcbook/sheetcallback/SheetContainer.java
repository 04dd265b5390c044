/*
 * Lifecycle of a container around a SheetView: attach, detach, show, hide, invalidate, layout at a
 * given size for a NoteEntry, and release.
 */
package jp.co.dalvozo.mcbook.sheetcallback;

import jp.co.dalvozo.mcbook.bookdata.NoteEntry;
import jp.co.dalvozo.mcbook.sheet.SheetView;

public interface SheetContainer {

    void attach();
    void detach();
    void hide();
    void show();
    boolean isAttached();
    void invalidateSheet();
    void layoutSheet(int width, int height, NoteEntry noteEntry);
    void release();

    SheetView getSheetView();

}
