/*
 * When a popup window is dismissed, this shows the viewer's progress dialog again, but only if
 * that dialog exists and showdialog is still true.
 */
package jp.co.gartevex.ttt.luna;

import android.widget.PopupWindow;

class ProgressDialogDismissListener implements PopupWindow.OnDismissListener {
    final LunaViewer lunaViewer;

    ProgressDialogDismissListener(LunaViewer lunaViewer) {
        this.lunaViewer = lunaViewer;
    }

    @Override
    public void onDismiss() {
        if (lunaViewer.progressDialog != null && lunaViewer.showdialog == true) {
            lunaViewer.progressDialog.show();
        }
    }
}
