/*
 * Dialog button listener whose click does nothing, so pressing the button has no effect beyond
 * what the dialog itself does.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

class LibraryCancelClickListener implements DialogInterface.OnClickListener {

    final LibraryBaseActivity activity;

    LibraryCancelClickListener(LibraryBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 何もしない
    }
}
