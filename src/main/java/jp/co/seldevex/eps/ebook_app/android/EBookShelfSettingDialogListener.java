/*
 * Dialog listener that, on any button, turns auto sync off and hides the opt-in in the shared
 * Settings2 instance. It saves the settings and then posts message 2100 to the shelf activity's
 * handler.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

import app.book.font.Settings2;
import app.common.ToggleState;
import app.common.ViewVisibility;

class EBookShelfSettingDialogListener implements DialogInterface.OnClickListener {
    final EBookShelfActivity activity;

    /**
     * Constructs listener for EBookShelfActivity.
     * 
     * @param activity activity
     */
    EBookShelfSettingDialogListener(final EBookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Turn off auto sync and hide the opt-in
        final Settings2 settings = Settings2.getInstance();
        settings.setAutoSync(ToggleState.OFF);
        settings.setOptIn(ViewVisibility.HIDE);
        // save runs before message 2100 is posted, so the settings are written before the handler
        // acts on it.
        settings.save();
        this.activity.handler.sendEmptyMessage(2100);
    }
}
