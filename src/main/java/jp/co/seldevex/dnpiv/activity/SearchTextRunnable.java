/*
 * Runs a text search through the engine's V2 instance and reports to the activity's handler. It
 * starts the search and posts each current hit as what 4096. It keeps advancing until a blank
 * offset, a zero advance flag, an error or cancellation, then ends the search. Afterward it posts
 * 4097 when nothing was found, 4098 with the first error code when any call failed, and 20480 in
 * every case.
 */
package jp.co.seldevex.dnpiv.activity;

import android.os.Message;

import java.util.ArrayList;

import app.db.util.AppUtils;
import jp.co.seldevex.typesetting.bridgedifference.DifViewerManager;
import jp.co.seldevex.typesetting.bridgedifference.common.api.ByteEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifSearchTextResultInfo;

class SearchTextRunnable implements Runnable {

	final SearchActivity activity;

	@Override
	public void run() {
		// Collects every nonzero engine return code in call order; only the first is reported.
		final ArrayList<Integer> errors = new ArrayList<Integer>();
		int startError = 0;
		String query = activity.searchQuery;
		boolean resultFound = false;
		int result = DifViewerManager.getV2Instance()
				.startSearchText(query, 0);
		if (result != 0) {
			errors.add(result);
			startError = result;
		}
		// The loop and endSearchText run only when starting the search succeeded.
		if (startError == 0) {
			boolean loop = true;
			while (loop && !activity.searchCancelled) {
				// A new info object is used each pass because the previous one now travels as the
				// obj of a posted message.
				DifSearchTextResultInfo outSearchTextResultInfo = new DifSearchTextResultInfo();
				result = DifViewerManager.getV2Instance()
						.getSearchTextCurrentResult(outSearchTextResultInfo);
				if (result != 0) { // not 0, error
					loop = false;
					errors.add(result);
				} else if (AppUtils.isBlank(outSearchTextResultInfo.getOffset())) { // no more results
					loop = false;					
				} else {
					// Result not empty, no error, send message to show the result
					Message msg = activity.handler.obtainMessage(4096, 0, 0, outSearchTextResultInfo);
					activity.handler.sendMessage(msg);
					ByteEx out = new ByteEx();
					// Advance to the next search result
					result = DifViewerManager.getV2Instance()
							.moveSearchTextCurrentAfter(out);
					// Marks that at least one hit was posted, even if the advance below then
					// fails.
					resultFound = true;
					if (result != 0) { // not 0, error
						loop = false;
						errors.add(result);
					} else if (out.get() == 0) { // no further results
						loop = false;
					}
				}
			}
			result = DifViewerManager.getV2Instance()
					.endSearchText();
			if (result != 0) { // not 0, error
				errors.add(result);
			}
		}
		// For example, a first read with a blank offset, no errors and no cancellation posts only
		// 4097 and then 20480.
		if (!resultFound && errors.isEmpty() && !activity.searchCancelled) { // No error and Zero results found
			activity.handler.sendEmptyMessage(4097);
		}
		if (!errors.isEmpty()) {
			Message msg = activity.handler.obtainMessage(4098, errors.get(0), 0);
			activity.handler.sendMessage(msg);
		}
		activity.handler.sendEmptyMessage(20480);
		// Waiters on the activity's monitor are woken only when the search was not cancelled.
		if (!activity.searchCancelled) {
			synchronized (activity) {
				activity.notifyAll();
			}
		}
	}
	
	/**
	 * コンストラクタ<br>
	 * Constructor
	 */
	SearchTextRunnable(SearchActivity activity) {
		this.activity = activity;
	}
}
