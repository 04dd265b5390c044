package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

/**
 * Dispatches messages by their what code to the summary activity on the handler's thread.
 */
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
					activity.showConfirmDialog((String) msg.obj, msg.arg1);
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
					activity.formAuthorMyListActivity((MyListSummaryItem) msg.obj);
					break;
					
				case 2001:
					// シリーズごとの一覧を表示
					activity.formSeriesMyListActivity((MyListSummaryItem) msg.obj);
					break;
					
				case 3001:
					// マイリスト書籍の削除通知ダイアログを表示
					activity.showEraseMyListDialog((String) msg.obj, msg.arg1);
					break;
					
				case 4001:
					// マイリスト書籍の削除確認を受信
					activity.eraseConfirmed();
					break;

				case 2003:
					activity.openMyListLineActivity((MyListSummaryItem) msg.obj);
					break;

				case 3002:
					activity.openMyListSeriesLineActivity((MyListSummaryItem) msg.obj);
					break;

				case 2002:
					activity.refreshSummary();
					break;

				case 2004:
					activity.endDownload();
					break;

				case 2005:
					activity.endTask();
					break;

				case 2006:
					activity.cancelAdd();
					break;

				case 2007:
					activity.deleteItem();
					break;

				case 2008:
					activity.startDownload();
					break;

				case 2009:
					activity.launchBook();
					break;
				
				default:
					break;
			}
		} catch (Throwable e) {
			activity.showConfirmDialog(activity.getString(R.string.h_msg_err_unexpected), 9998);
		}

		// The option menu is refreshed after every message, including one that failed.
		if (activity.toolbar != null) {
			// オプションメニューの設定
			activity.updateOptionMenu();
		}

	}
}
