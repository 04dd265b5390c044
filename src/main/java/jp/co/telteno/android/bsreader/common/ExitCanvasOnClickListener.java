package jp.co.telteno.android.bsreader.common;

import android.content.DialogInterface;

/**
 * Click listener that requests exit on the owning canvas.
 */
class ExitCanvasOnClickListener implements DialogInterface.OnClickListener {

    final BSDialog dialog;

    ExitCanvasOnClickListener(BSDialog d) {
        this.dialog = d;
    }

    @Override
    public void onClick(DialogInterface iface, int which) {
        // m_canvas must be set before this button can be pressed.
        dialog.m_canvas.exit();
    }
}
