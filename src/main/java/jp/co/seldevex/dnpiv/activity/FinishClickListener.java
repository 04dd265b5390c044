package jp.co.seldevex.dnpiv.activity;

import android.view.View;

/**
 * Finishes the search screen when clicked.
 */
class FinishClickListener implements View.OnClickListener {

	final SearchActivity activity;

	/**
	 * コンストラクタ<br>
	 * Constructor
	 */
	FinishClickListener(SearchActivity activity) {

		this.activity = activity;
	}

	/**
	 * Closes the search screen only; no result is set before finishing.
	 */
	@Override
	public void onClick(final View v) {
		activity.finish();
	}
}
