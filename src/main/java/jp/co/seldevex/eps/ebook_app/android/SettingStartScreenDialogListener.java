package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

class SettingStartScreenDialogListener implements DialogInterface.OnClickListener {
	final SettingStartScreenActivity activity;
	
	SettingStartScreenDialogListener(SettingStartScreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 3040 only checks the My List radio; onPause saves the list at the chosen index stored here.
		this.activity.selectedIndex = which;
        this.activity.handler.sendEmptyMessage(3040);
		dialog.dismiss();
	}
	
}
