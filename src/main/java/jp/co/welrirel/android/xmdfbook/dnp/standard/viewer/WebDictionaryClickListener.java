/*
 * Click handler that closes the text selection quick action popup and then calls the activity's
 * web dictionary routine.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.View;

class WebDictionaryClickListener implements View.OnClickListener {

	final ViewerActivity viewerActivity;

	WebDictionaryClickListener(ViewerActivity activity) {
		viewerActivity = activity;
	}

	/** {@inheritDoc} */
	public void onClick(View v) {
		viewerActivity.textSelectionQuickAction.dismiss();
		viewerActivity.onWebDictionaryButtonClick();
	}
}
