/*
 * Dispatches LibraryLineActivity messages: confirmation dialog, finishing, section selection,
 * section bar update and sort and my-list button visibility.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

class LibraryLineHandler extends Handler {
	
	final LibraryLineActivity activity;
	
	LibraryLineHandler(LibraryLineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The option menu is refreshed before every message, whatever its code, whenever a toolbar
		// exists.
		if (activity.toolbar != null) {
			// オプションメニューの設定
			activity.updateOptionMenu();
		}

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
					// ダウンロード済み書籍の読み込み
					LibraryLineActivity.selectSection(activity, (String)msg.obj);
					break;

				case 2100:
					//  更新
					LibraryLineActivity.updateSectionBarVisibility(activity);
					break;

				case 3100:
					// ソート関連ボタン
					int visibility = LibraryLineActivity.getDrillDownVisibility(activity);
					activity.sortButton.setVisibility(visibility);
					activity.myListButton.setVisibility(visibility);
					break;
			}
		} catch (Throwable e) {
			// A Throwable inside a case becomes an unexpected-error dialog with code 9998.
			activity.showConfirmDialog(activity.getString(R.string.h_msg_err_unexpected), 9998, activity.handler);
		}
	}
}
