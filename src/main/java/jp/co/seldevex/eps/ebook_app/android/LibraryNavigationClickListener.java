/*
 * Click listener for the library menu bar. The sort button opens the activity's quick-action
 * popup, while the my-list and search buttons start their screens with the caller's activity kind
 * and reorder-to-front. Clicks from other views do nothing.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Intent;
import android.view.View;

import jp.booksmart.bookers.R;

/**
 * Click listener for the library menu bar buttons.
 */
class LibraryNavigationClickListener implements View.OnClickListener {
	final LibraryBaseActivity activity;

	/**
	 * Constructs listener for LibraryBaseActivity.
	 *
	 * @param inActivity activity
	 * @param mHandler handler
	 */
	LibraryNavigationClickListener(final LibraryBaseActivity inActivity,
			final LibraryHandler mHandler) {
		this.activity = inActivity;
	}

	@Override
	public void onClick(final View view) {
		Intent intent = null;

		switch (view.getId()) {

		case R.id.h_menubar_sortbtn:
            // The popup opens only when the sort button is both visible and enabled, so clicks on
            // a hidden or disabled button are ignored.
            if (activity.sortButton.getVisibility() == View.VISIBLE && activity.sortButton.isEnabled()) {
                activity.quickActionPopup.show(view);
            }
            break;

		case R.id.h_menubar_mylistbtn:
			// Both navigation cases put activityKind under the key ACTIVITY and add
			// REORDER_TO_FRONT, as the add-content menu listener also does.
			intent  = new Intent(this.activity, MyListSummaryActivity.class);
			
            // Put identifier for MyListSummaryActivity
            intent.putExtra("ACTIVITY", this.activity.activityKind);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.activity.startActivity(intent);
            break;

		case R.id.h_menubar_searchbtn:
            intent = new Intent(this.activity, SearchActivity.class);
            // Put identifier for SearchActivity
            intent.putExtra("ACTIVITY", this.activity.activityKind);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.activity.startActivity(intent);
			break;

        default:
            break;
		}
	}
}
