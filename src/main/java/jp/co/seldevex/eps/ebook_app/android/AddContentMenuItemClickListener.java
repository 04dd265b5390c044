/*
 * Toolbar menu listener for the add-content screen. After a double-tap check it posts message
 * 9998, then starts one of two screens: the intent from AppActions.createResumeIntent for the
 * library item, or DownloadListActivity for the download item. Either way it passes the caller's
 * activity kind.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;

/**
 * Menu item click listener for  AddContentMyListActivity.
 *
 */
class AddContentMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
    final AddContentMyListActivity activity;

    /**
     * Constructs listener for AddContentMyListActivity.
     * 
     * @param activity activity
     */
    AddContentMenuItemClickListener(final AddContentMyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        // Taps rejected by isNotDoubleTap are ignored, but the method still reports them as
        // handled by returning true.
        if (activity.isNotDoubleTap()) {
            activity.handler.sendEmptyMessage(9998);

            Intent intent;
            switch (item.getItemId()) {
            case R.id.h_option_menu_no_action_overflow_library:
                intent = AppActions.createResumeIntent(activity, activity.hontoApp.getDisplayMode());
                break;
            case R.id.h_option_menu_no_action_overflow_download:
                intent = new Intent(activity, DownloadListActivity.class);
                break;
            default:
                // Any other item id returns before an intent is built, so message 9998 has already
                // been sent but no screen starts.
                return true;
            }
            intent.putExtra("ACTIVITY", activity.activityKind);
            // REORDER_TO_FRONT brings an existing instance of the target forward instead of
            // stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        }
        return true;
    }
}
