/*
 * Holds the sheet view and page number of one capture request, passed as msg.obj from
 * onPageUpdated through the handler to savePageImage and onPageCaptured.
 */
package jp.co.dalvozo.mcbook;

import jp.co.dalvozo.mcbook.sheet.SheetView;

class SnapshotRequest {

    private SheetView sheet_;
    private int page_;

    public SnapshotRequest(SnapshotRecorder snapshotRecorder, SheetView sv, int page, int w, int h) {
        sheet_ = sv;
        page_ = page;
    }

    public SheetView getView() {
        return sheet_;
    }

    public int getPage() {
        return page_;
    }
}
