package jp.co.seldevex.eps.ebook_app.android;

import android.content.DialogInterface;

class SettingStartScreenDialogListener implements DialogInterface.OnClickListener {
	final SettingStartScreenActivity activity;
	
	SettingStartScreenDialogListener(SettingStartScreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The chosen index is stored before 3040 is posted, so the handler reads this choice.
		this.activity.selectedIndex = which;
        this.activity.handler.sendEmptyMessage(3040);
		dialog.dismiss();
	}
	
}
