/*
 * Click handler for the my-list summary buttons: cancel sends 2004, sort OK 2008, sort cancel
 * 2009, move up 2006 and move down 2007, each as an empty message on the activity handler.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.view.View;

import jp.booksmart.bookers.R;

class MyListSummaryButtonClickListener implements View.OnClickListener {
	final MyListSummaryActivity activity;
	
	MyListSummaryButtonClickListener(MyListSummaryActivity activity, MyListSummaryHandler handler) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		Handler handler;
		int id;
		int what;
		id = view.getId();
		if (id == R.id.h_mylist_summary_cancel) {
			handler = this.activity.handler;
			what = 2004;
		} else if (id == R.id.h_mylist_summary_sort_ok) {
			handler = this.activity.handler;
			what = 2008;
		} else if (id == R.id.h_mylist_summary_sort_cancel) {
			handler = this.activity.handler;
			what = 2009;
		} else if (id == R.id.h_mylist_summary_layout_sort_up) {
			handler = this.activity.handler;
			what = 2006;
		} else {
			// Any other view id returns without sending a message.
			if (id != R.id.h_mylist_summary_layout_sort_down) {
				return;
			}
			handler = this.activity.handler;
			what = 2007;
		}
		handler.sendEmptyMessage(what);
	}
}
