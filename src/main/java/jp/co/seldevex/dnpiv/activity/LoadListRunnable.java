package jp.co.seldevex.dnpiv.activity;

import android.os.Message;

import java.util.List;

import app.viewer.settings.SearchResultStore;

/**
 * Loads the search results and reports start, result and end to the handler.
 */
class LoadListRunnable implements Runnable {

	final SearchActivity activity;

	/**
	 * コンストラクタ<br>
	 * Constructor
	 */
	LoadListRunnable(SearchActivity activity) {

		this.activity = activity;
	}

	@Override
	public void run() {
		// Start is sent before loading; the end message is sent in finally even if loading throws,
		// which skips the result message.
		activity.handler.sendEmptyMessage(8192);
		try {
			List result =
					SearchResultStore.loadSearchResults(activity.getApplicationContext());
			Message msg = activity.handler.obtainMessage(12288, result);
			activity.handler.sendMessage(msg);
		} finally {
			activity.handler.sendEmptyMessage(8193);
		}
	}
}
