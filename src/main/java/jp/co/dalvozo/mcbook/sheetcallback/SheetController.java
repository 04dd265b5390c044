/*
 * Declares control of one displayed sheet. It can query text positions, page number, section
 * length, and load, modified and visibility state. It can also read and replace its SheetParams,
 * refresh, and page forward or back with a boolean result.
 */
package jp.co.dalvozo.mcbook.sheetcallback;

import java.util.ArrayList;

import jp.co.dalvozo.mcbook.sheet.SheetParams;

public interface SheetController {
    int getDisplayTextPosition();

    ArrayList getSheetImages();

    SheetParams getModifiedParams();

    SheetParams getParams();

    int getPageNumber();

    int getSectionLength();

    int getTextPositionHead();

    boolean isLoaded();

    boolean isModified();

    boolean isVisible();

    void refresh();

    void setPageNumber(int pageNumber);

    void setParams(SheetParams sheetParams);

    void setTitle(String title);
    boolean moveNextPage();
    boolean movePrevPage();
}
