/*
 * Shows, selects and clears previews by int cid, and gives the default cid as an int or a String.
 */
package jp.co.dalvozo.mcbook.sheetcallback;

public interface PreviewController {
    void showPreview(int cid);
    void clearPreview();
    void selectPreview(int cid);
    int getDefaultPreviewCID();
    String getDefaultPreviewCIDString();
}
