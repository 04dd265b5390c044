/*
 * Every click it receives opens the store through the my-list activity, with nothing else done
 * first.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

class MyListNavigationClickListener implements View.OnClickListener {

	final MyListBaseActivity activity;

	MyListNavigationClickListener(MyListBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The store opens with a null argument.
		activity.openStore(null);
	}

}
