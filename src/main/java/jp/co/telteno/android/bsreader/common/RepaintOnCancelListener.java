package jp.co.telteno.android.bsreader.common;

import android.content.DialogInterface;

/**
 * Cancel listener that repaints the canvas when one is set.
 */
class RepaintOnCancelListener implements DialogInterface.OnCancelListener {

    final BSDialog dialog;

    RepaintOnCancelListener(BSDialog d) {
        this.dialog = d;
    }

    @Override
    public void onCancel(DialogInterface iface) {
        // m_canvas may be unset; the null check lets the dialog cancel without a canvas.
        if (dialog.m_canvas != null) {
            dialog.m_canvas.repaint();
        }
    }
}
