/*
 * Dialog key filter that consumes every key-down except Home, so the dialog's own key handling
 * sees only key-up events and Home presses.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BaseDialogKeyListener implements DialogInterface.OnKeyListener {
    final BaseActivity activity;

    BaseDialogKeyListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() != KeyEvent.KEYCODE_HOME;
    }
}
