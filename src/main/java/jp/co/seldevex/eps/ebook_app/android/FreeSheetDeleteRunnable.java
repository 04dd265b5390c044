/*
 * Deletes a content item on the calling thread by clearing service sessions and calling the
 * content store. It reports 1301 on success, or 9999 with an error text when a ParseFailure
 * occurs. Cleanup in finally runs on every path.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;

import jp.booksmart.bookers.R;
import app.common.ParseFailure;
import app.download.helper.ContentStore;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

class FreeSheetDeleteRunnable implements Runnable {

	final FreeSheetBaseActivity activity;
	final ContentItem item;

	FreeSheetDeleteRunnable(FreeSheetBaseActivity activity, ContentItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void run() {

		try {
			// 削除を実行
			DownloadServiceClient.clearSessions();
			// Sessions are cleared before the sample's record and files are removed.
			ContentStore.addSampleEntry(activity, item.getStorageLocation(), item.getBookId());

			// 1301 is posted only if addSampleEntry returns without a ParseFailure.
			activity.handler.sendEmptyMessage(1301);

		} catch (ParseFailure e) {

			// エラーメッセージを通知
			String msg = AppActions.buildErrorMessage(activity, activity.getString(R.string.h_msg_fail_delete_book),
					e.getErrorCode(), null);
			// 9999 carries the localized failure text in obj and 1000 in arg1.
			Message m3 = activity.handler.obtainMessage(9999, 1000, 0, msg);
			activity.handler.sendMessage(m3);

		} finally {

			// clearCache and dismissProgress run whether the deletion succeeded, failed with
			// ParseFailure, or threw something else; in that last case the exception still
			// propagates afterward.
			DownloadServiceClient.clearCache();
			activity.dismissProgress();
		}

	}

}
