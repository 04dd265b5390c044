/*
 * Click handler that closes the text selection quick action popup, then calls the activity's web
 * search routine.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.View;

class WebSearchClickListener implements View.OnClickListener {

	final ViewerActivity viewerActivity;

	WebSearchClickListener(ViewerActivity activity) {
		viewerActivity = activity;
	}

	/** {@inheritDoc} */
	public void onClick(View v) {
		viewerActivity.textSelectionQuickAction.dismiss();
		viewerActivity.onWebSearchButtonClick();
	}
}
