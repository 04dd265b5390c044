package jp.co.telteno.android.bsreader.common;

import android.content.DialogInterface;

/**
 * Click listener that repaints the canvas when one is set.
 */
class RepaintOnClickListener implements DialogInterface.OnClickListener {

    final BSDialog dialog;

    RepaintOnClickListener(BSDialog d) {
        this.dialog = d;
    }

    @Override
    public void onClick(DialogInterface iface, int which) {
        // Skips the repaint when no canvas is attached, so the click never dereferences null.
        if (dialog.m_canvas != null) {
            dialog.m_canvas.repaint();
        }
    }
}
