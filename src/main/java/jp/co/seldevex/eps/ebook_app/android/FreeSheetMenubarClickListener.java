/*
 * Handles menubar taps: the sort button opens the quick-action popup anchored at the tapped view,
 * while the my-list and search buttons start their activities, passing the caller's activityKind
 * under the ACTIVITY extra.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Intent;
import android.view.View;

import jp.booksmart.bookers.R;

class FreeSheetMenubarClickListener implements View.OnClickListener {

	final FreeSheetBaseActivity activity;

	FreeSheetMenubarClickListener(FreeSheetBaseActivity activity,
			FreeSheetHandler 	handler) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.h_menubar_sortbtn) {
			activity.quickActionPopup.show(v);
			return;
		}

		Intent intent = null;
		if (id == R.id.h_menubar_mylistbtn) {
			intent = new Intent(activity, MyListSummaryActivity.class);

		} else if (id == R.id.h_menubar_searchbtn) {
			intent = new Intent(activity, SearchActivity.class);

		} else {
			// Any other id leaves intent null, so returning here keeps putExtra from dereferencing
			// null.
			return;
		}

		intent.putExtra("ACTIVITY",
				activity.activityKind);
		// REORDER_TO_FRONT brings an already running instance of the target activity forward
		// instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
	}
}
