/*
 * Drives a store screen from messages: 1100 sets up the web view, 1200 opens the URL in msg.obj,
 * 2100 and 2200 show or hide the progress bar, and 1300 launches a ContentItem. 3100 and 3200 show
 * or dismiss a progress dialog, and 9999 and 9998 show a confirm dialog or finish. The option menu
 * is refreshed first whenever webView exists.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;

class StoreHandler extends Handler {

	final StoreActivity activity;

	StoreHandler(StoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.webView != null) {
			activity.updateOptionMenu();
		}

		try {
			switch (msg.what) {
			case 1100:
				activity.initWebView();
				break;
			case 1200:
				activity.openUrl((String)msg.obj);
				break;
			case 2100:
				// The null checks let 2100 and 2200 arrive before the progress bar exists without
				// error.
				if (activity.progressBar != null) {
					activity.progressBar.setVisibility(View.VISIBLE);
				}
				break;
			case 2200:
				if (activity.progressBar != null) {
					activity.progressBar.setVisibility(View.GONE);
				}
				break;
			case 1300:
				activity.startLaunchTask((ContentItem)msg.obj);
				break;
			case 9999:
				activity.showConfirmDialog((String)msg.obj,
						msg.arg1, activity.handler7);
				break;
			case 3100:
				activity.showProgressDialog((String)msg.obj);
				break;
			case 3200:
				activity.dismissProgress();
				break;
			case 9998:
				activity.finish();
				break;
			}

		} catch (Throwable t) {
			// Failures show the unexpected-error dialog carrying 9998, which maps to finish()
			// here.
			activity.showConfirmDialog(
					activity.getString(R.string.h_msg_err_unexpected),
					9998,
					activity.handler7);
		}
	}
}
