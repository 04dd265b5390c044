/*
 * Dispatches messages for a DownloadContentsBaseActivity: finishing it, launching a book, syncing,
 * starting a download, reporting unavailable storage, or showing a confirmation dialog. Any
 * Throwable from a case is caught and turned into an unexpected-error dialog carrying 9998, the
 * code this handler uses to finish the activity.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;
import jp.booksmart.bookers.R;

class DownloadContentsHandler extends Handler {
	final DownloadContentsBaseActivity activity;

	DownloadContentsHandler(DownloadContentsBaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// 例外が発生しないように、try-catch
		try {
			switch (msg.what) {
				case 9998:
					// アクティビティ終了
					activity.finish();
					break;
				
				case 1300:
					// 書籍を起動する
					activity.startLaunchTask((ContentItem)msg.obj);
					break;

				case 1400:
					// 同期を実行するか否か？
					activity.syncIfEnabled();
					break;

				case 1410:
					// ダウンロード処理
					activity.inProgress = true;										// ダウンロード中
					activity.showDialog(4000);
					DownloadServiceClient.cancelTask(512);									// キャンセルフラグ
					DownloadServiceClient.startDownload(activity.contentId);				// ダウンロード
					DownloadServiceClient.moveFile(activity.contentKind, activity.contentDir);
					DownloadServiceClient.getSpeed();

					// 表示定期更新
					activity.pollHandler.sendEmptyMessage(2011);
					break;

				case 1500:
					DownloadContentsBaseActivity.showStorageUnavailableDialog(activity);
					break;

				case 9999:
					// 確認ダイアログ表示
					activity.showConfirmDialog((String) msg.obj, msg.arg1, activity.handler);
					break;
			}
		} catch (Throwable e) {
			activity.showConfirmDialog(activity.getString(R.string.h_msg_err_unexpected), 9998,  activity.handler);
		}
	}
}
