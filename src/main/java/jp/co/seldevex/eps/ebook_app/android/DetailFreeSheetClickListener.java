/*
 * Click listener that opens the store screen from the free-sheet detail activity, passing null to
 * openStore on every click.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

class DetailFreeSheetClickListener implements View.OnClickListener {

    final DetailFreeSheetActivity activity;

    DetailFreeSheetClickListener(final DetailFreeSheetActivity inActivity) {
        this.activity = inActivity;
    }

    @Override
    public void onClick(final View v) {
        this.activity.openStore(null);
    }

}
