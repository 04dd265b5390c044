/*
 * Callback that receives the int cid of a selected preview.
 */
package jp.co.dalvozo.mcbook.sheetcallback;

public interface PreviewListener {
    void onPreviewSelected(int cid);
}
