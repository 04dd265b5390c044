/*
 * Routes MyListBaseActivity messages by code to dialog, finish, launch, refresh, reload, detail,
 * delete-confirm and delete actions, casting msg.obj to a ContentItem where one is needed. Errors
 * are caught and shown as an unexpected-error dialog with code 9998.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.booksmart.bookers.R;

class MyListBaseHandler extends Handler {
	final MyListBaseActivity activity;
	
	MyListBaseHandler(MyListBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
				case 9999:
					// 確認ダイアログ表示
					activity.showConfirmDialog((String) msg.obj, msg.arg1, activity.handler);
					break;
				case 9998:
					// アクティビティ終了
					activity.finish();
					break;

				case 1100:
					// マイリストから書籍を起動する
					activity.startLaunchTask((ContentItem) msg.obj);
					break;

				case 2000:
					// リストを更新
					activity.refreshBookState();
					break;

				case 1301:
					// マイリストのステータス更新
					activity.reloadList();
					break;

				case 1101:
					// 詳細（ｺﾝﾃﾝﾂ）を表示
					ContentItem item = (ContentItem) msg.obj;
					// The book id is passed as DETAIL. REORDER_TO_FRONT brings an existing
					// detail screen forward instead of stacking a new one.
					Intent intent = new Intent(activity, DetailContentActivity.class);
					intent.putExtra("DETAIL", item.getBookId());
					intent.putExtra("ACTIVITY", activity.activityKind);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					activity.startActivity(intent);
					break;

				case 1103:
					// マイリストから削除確認
					activity.confirmDelete((ContentItem) msg.obj);
					break;

				case 1201:
					// 本棚・マイリストから削除
					activity.deleteBook((ContentItem) msg.obj);
					break;

			}
		} catch (Throwable e) {
			activity.showConfirmDialog(activity.getString(R.string.h_msg_err_unexpected), 9998, activity.handler);
		}

		// Runs after the try block, so the menu is refreshed even when a case failed and the error
		// dialog was shown.
		if (activity.toolbar != null) {
			// オプションメニューの設定
			activity.updateOptionMenu();
		}

	}
}
