/*
 * Maps clicks in the content-data settings screen to actions: a storage row or its radio button
 * selects location 0 for main storage or 1 for SD storage, and the migration view asks for
 * confirmation.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

import jp.booksmart.bookers.R;

class SettingContentDataClickListener implements View.OnClickListener {

	final SettingContentDataActivity activity;
	
	SettingContentDataClickListener(SettingContentDataActivity activity, SettingContentDataHandler handler) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks on any other view id are ignored.
		switch (v.getId()) {
			case R.id.h_setting_content_data_layout_save_main:			// 本体ストレージ保存
			case R.id.h_setting_content_data_save_main_radio:
				// 設定値
				activity.selectSaveLocation(0);
				break;
			case R.id.h_setting_content_data_layout_save_sd:
			case R.id.h_setting_content_data_save_sd_radio:			// 外部ストレージ保存

				activity.selectSaveLocation(1);
				break;
			case R.id.h_setting_content_data_migration:				// 移行
				SettingContentDataActivity.showMigrationConfirm(activity);
				break;
		}
	}

}
