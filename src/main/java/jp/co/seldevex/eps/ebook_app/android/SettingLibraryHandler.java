/*
 * Handles SettingLibraryActivity messages: 9998 finishes the activity and 1100 selects the row
 * given in msg.obj.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

class SettingLibraryHandler extends Handler {
	
	final SettingLibraryActivity activity;
	
	SettingLibraryHandler(SettingLibraryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
				case 9998:
					// アクティビティ終了
					activity.finish();
					break;
				case 1100:
					// リスト選択
					activity.selectRow((Integer) msg.obj);
					break;
			}
		} catch (Throwable e) {
			activity.showConfirmDialog(activity.getString(R.string.h_msg_err_unexpected), 9998,  activity.handler);
		}
	}
}
