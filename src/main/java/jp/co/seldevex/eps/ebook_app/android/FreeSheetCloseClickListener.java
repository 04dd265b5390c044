/*
 * Click handler that opens the store through the activity with a null argument, whichever view was
 * clicked.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

class FreeSheetCloseClickListener implements View.OnClickListener {
	final FreeSheetBaseActivity activity;
	
	FreeSheetCloseClickListener(FreeSheetBaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		this.activity.openStore(null);
	}

}
