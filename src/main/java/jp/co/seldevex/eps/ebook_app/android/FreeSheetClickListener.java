/*
 * On click, sends message 1103 carrying the currently selected item to the activity's handler,
 * then dismisses the menu popup.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;
import android.view.View;

class FreeSheetClickListener implements View.OnClickListener {
	final FreeSheetBaseActivity activity;
	
	FreeSheetClickListener(FreeSheetBaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// 詳細
		Message msg = this.activity.handler.obtainMessage(
				1103,
				this.activity.selectedItem);
		this.activity.handler.sendMessage(msg);
		// ポップアップを消す
		this.activity.menuPopup.dismiss();
	}
}
