/*
 * Receives a notice before a load starts and the new sheet position after each page update.
 */
package jp.co.dalvozo.mcbook.sheet;

public interface OnPageUpdatedListener {
    void onLoadStarted();

    void onPageUpdated(SheetView sheet, int currentSheetNo, int lastSheetNo, int currentTextNo);
}
