/*
 * Toolbar menu listener that ignores taps rejected as double taps. Otherwise it finishes the
 * activity and then passes the chosen item to a static helper. It reports every click as handled.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

/**
 * <p>ツールバーのメニューから選択されたメニューを処理します。</p>
 *
 */
class RegistryMenuItemListener implements Toolbar.OnMenuItemClickListener {

    final RegistryActivity activity;

    RegistryMenuItemListener(RegistryActivity context) {
        this.activity = context;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        if (activity.isNotDoubleTap()) {

            // finish only schedules the close, so the helper below still runs with the activity in
            // place.
            activity.finish();

            RegistryActivity.handleMenuItemClick(activity, item);
        }

        return true;
    }
}
