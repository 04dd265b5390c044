/*
 * Callback told that a SheetController's SheetParams changed; it receives both objects.
 */
package jp.co.dalvozo.mcbook.sheetcallback;

import jp.co.dalvozo.mcbook.sheet.SheetParams;

public interface SheetParamsListener {
    void onParamsChanged(SheetController sheetController, SheetParams sheetParams);
}
