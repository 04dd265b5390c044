/*
 * Disables the cancel button on click and posts ID_CANCEL to the popup's handler, which starts the
 * cancel job.
 */
package jp.co.seldevex.eps.ebook_app.android.view;

import android.view.View;

/** 中断リスナ */
class CancelClickListener implements View.OnClickListener {
	final SyncPopupWindow popup;

	CancelClickListener(SyncPopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.cancelButton.setEnabled(false);
		popup.handler.sendEmptyMessage(SyncPopupWindow.ID_CANCEL);
	}
}
