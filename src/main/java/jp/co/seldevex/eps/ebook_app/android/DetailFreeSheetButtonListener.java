/*
 * Click listener for the free-sheet detail buttons. The read button posts handler message 1200 and
 * the purchase button posts 1100; clicks from any other view send nothing.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

import jp.booksmart.bookers.R;

class DetailFreeSheetButtonListener implements View.OnClickListener {

    final DetailFreeSheetActivity activity;
    DetailFreeSheetButtonListener(final DetailFreeSheetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
        case R.id.h_detail_freesheet_read:
            this.activity.handler.sendEmptyMessage(1200);
            break;
        case R.id.h_detail_freesheet_purchase:
            this.activity.handler.sendEmptyMessage(1100);
            break;
        default:
            break;
        }
    }
}
