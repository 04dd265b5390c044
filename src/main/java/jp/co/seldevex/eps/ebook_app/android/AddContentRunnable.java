/*
 * Runnable that collects the checked state of every adapter row marked limit-reached and hands it
 * to readingRecord.updateFlags after clearing download sessions. On success it posts 9998; on
 * ParseFailure it posts 9999 with an error message. The finally block clears the download client
 * cache and dismisses progress on every path.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.ParseFailure;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

/**
 *
 *	「すべて追加」ボタンのクリック処理。
 *
 */
class AddContentRunnable implements Runnable {

	final AddContentMyListActivity activity;

	AddContentRunnable(final AddContentMyListActivity acActivity)
	{
		this.activity = acActivity;
	}

	@Override
	public void run() {
		try {
			// 上限到達作品の選択状態を取得し、追加処理を行う。
			final HashMap<String, Boolean> contentIds = new HashMap<String, Boolean>();
			final ArrayList<String> checkedIds = new ArrayList<String>();
			// Rows that are not limit-reached are skipped, so both collections hold only
			// limit-reached ids. checkedIds keeps adapter order, and for a duplicate id the map
			// keeps the last row's checked value.
			for (int rowNum = 0; rowNum < this.activity.adapter.getCount(); rowNum++) {
				final ContentListRow row = (ContentListRow) this.activity.adapter.getItem(rowNum);
				if (row.isLimitReached()) {
					final String id = row.getItem().getBookId();
					checkedIds.add(id);
					contentIds.put(id, row.isChecked());
				}
			}

			DownloadServiceClient.clearSessions();
			this.activity.readingRecord.updateFlags(this.activity.getApplicationContext(), checkedIds, contentIds);
			this.activity.handler.sendEmptyMessage(9998);

		// エラー処理
		} catch (ParseFailure e){
			// 追加処理でのエラー情報を表示。
			final String errorMessage = AppActions.buildErrorMessage(this.activity,
					this.activity.getString(R.string.h_msg_fail_addcontent_add),
					e.getErrorCode(), null);
			// what is 9999 with the text in obj; arg1 carries 9998, the same code sent on success.
			final Message msg = this.activity.handler.obtainMessage(9999,
					9998, 0, errorMessage);
			this.activity.handler.sendMessage(msg);
		} finally {
			// This runs on both paths, including exceptions other than ParseFailure, which still
			// propagate after cleanup.
			DownloadServiceClient.clearCache();
			// 作業応答バーを閉じる。
			this.activity.dismissProgress();
		}
	}
}
