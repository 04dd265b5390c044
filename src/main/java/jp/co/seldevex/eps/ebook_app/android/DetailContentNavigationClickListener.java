/*
 * Click listener that asks the owning detail activity to open the store, passing null as the
 * argument, whichever view was clicked.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

/*
 * ボタンがクリックされた時の処理です。
 */
class DetailContentNavigationClickListener implements View.OnClickListener {

    final DetailContentActivity activity;

    DetailContentNavigationClickListener(DetailContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openStore(null);
    }
}
