/*
 * On any click, finishes the ReleaseActivity and then opens the store with a null argument.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

class ReleaseClickListener implements View.OnClickListener {
	final ReleaseActivity activity;
	
	ReleaseClickListener(ReleaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
		activity.openStore(null);
	}

}
