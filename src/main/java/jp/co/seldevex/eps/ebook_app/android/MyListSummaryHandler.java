/*
 * Dispatches MyListSummaryActivity messages to static helpers of the activity: dialogs, list
 * reload, opening a list, renaming, adding, sync checks, deletion and the sort-edit steps (start,
 * move up, move down, commit, cancel). Unknown codes are ignored. Any Throwable becomes an error
 * dialog with code 9998, and the option menu is refreshed after every message when a toolbar
 * exists.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

class MyListSummaryHandler extends Handler {
	/** アクティビティ */
	final MyListSummaryActivity activity;
	
	/**
	 * コンストラクタ
	 * @param activity
	 */
	MyListSummaryHandler(MyListSummaryActivity activity) {
		this.activity = activity;
	}
	
	/* (非 Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		// 例外が発生しないように、try-catch
		try {
			switch (msg.what) {
				
				case 9999:
					// 確認ダイアログ表示
					MyListSummaryActivity.showErrorDialog(activity, (String) msg.obj, msg.arg1);
					break;
	
				case 2100:
					// リストを更新
					activity.reloadList();
					break;
					
				case 9998:
					// アクティビティ終了
					activity.finish();
					break;
					
				case 2000:
					// 著者ごとの著書一覧を表示
					MyListSummaryActivity.showMyList(activity, (MyListSummaryRowView) msg.obj);
					break;
					
				case 2001:
					// シリーズごとの一覧を表示
					MyListSummaryActivity.startEditName(activity, (MyListSummaryRowView) msg.obj);
					break;
					
				case 3001:
					// マイリスト書籍の削除通知ダイアログを表示
					MyListSummaryActivity.addMyList(activity, (String) msg.obj, msg.arg1);
					break;
					
				case 4001:
					// マイリスト書籍の削除確認を受信
					MyListSummaryActivity.checkSyncState(activity);
					break;

				case 2003:
					MyListSummaryActivity.confirmDelete(activity, (MyListSummaryRowView) msg.obj);
					break;

				case 3002:
					MyListSummaryActivity.deleteMyList(activity, (MyListSummaryRowView) msg.obj);
					break;

				case 2002:
					MyListSummaryActivity.startSort(activity);
					break;

				case 2004:
					MyListSummaryActivity.confirmCancelEdit(activity);
					break;

				case 2005:
					MyListSummaryActivity.startNewMyList(activity);
					break;

				// Sort-edit steps take no payload from the message, only the activity.
				case 2006:
					MyListSummaryActivity.moveSortUp(activity);
					break;

				case 2007:
					MyListSummaryActivity.moveSortDown(activity);
					break;

				case 2008:
					MyListSummaryActivity.commitSort(activity);
					break;

				case 2009:
					MyListSummaryActivity.confirmCancelSort(activity);
					break;
				
				default:
					break;
			}
		} catch (Throwable e) {
			MyListSummaryActivity.showErrorDialog(activity, activity.getString(R.string.h_msg_err_unexpected), 9998);
		}

		// Runs after the catch, so it also follows failed messages.
		if (activity.toolbar != null) {
			// オプションメニューの設定
			activity.updateOptionMenu();
		}

	}
}
