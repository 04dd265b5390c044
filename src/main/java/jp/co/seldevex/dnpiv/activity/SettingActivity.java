/*
 * Shows the settings and information screen: whether the content has been downloaded, and the
 * viewer version combined with the engine version. Buttons reset settings after a confirmation
 * dialog, or open the content-info and help screens with this screen's extras. onCreate fills the
 * views through updateInfo, and resetSettings calls updateInfo again after a reset. onPause saves
 * the viewer settings, and any return from a child screen sets the result to RESULT_CANCELED.
 */
package jp.co.seldevex.dnpiv.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.db.util.AppUtils;
import app.reader.ids.BackgroundResources;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import app.viewer.settings.ViewerSetting;
import app.view.ViewSettings;
import jp.co.seldevex.dnpiv.view.viewerinfo.ViewerInfoFactory;
import jp.co.seldevex.typesetting.bridgedifference.DifViewerManager;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifVersionInfo;

public class SettingActivity extends BaseActivity {

	private final Intent resultIntent = new Intent();

	private boolean contentDownloaded = false;

	final void updateInfo() {
		Intent intent = getIntent();
		if(intent != null) {
			contentDownloaded = intent.getBooleanExtra("contentDownloaded", false);
		}

		TextView downloadTextView = (TextView) findViewById(ResourceIds.v_dnpiv_download_info_text);
		// The flag defaults to false, so the "downloading" text is shown when the extra is
		// missing.
		downloadTextView.setText(getString(contentDownloaded ? StringRes.v_dnpiv_downloaded : StringRes.v_dnpiv_downloading));

		TextView textView = (TextView) findViewById(ResourceIds.v_dnpiv_setting_version_text);
		String viewerVersion = ViewerInfoFactory.getInstance().getVersionText();

		DifVersionInfo versionInfo = new DifVersionInfo();

		String version = "";
		// The engine version is used only when getVersionInfo returns 0. Example: a viewer version
		// "2.0" and an engine version "5.1" produce "2.0 (5.1)". A failed call or a blank engine
		// version shows "2.0" alone.
		int result = DifViewerManager.getV2Instance().getVersionInfo(versionInfo);
		if (result == 0) {
			version = versionInfo.getVersion();
		}
		if (AppUtils.isBlank(version)) {
			version = viewerVersion;
		}
		else {
			version = viewerVersion + " (" + version + ")";
		}

		textView.setText(version);

		Toolbar toolbar = (Toolbar) findViewById(ResourceIds.v_dnpiv_toolbar);
		toolbar.setTitle(StringRes.v_dnpiv_setting_info);
		toolbar.setNavigationIcon(BackgroundResources.v_dnpiv_menu_home);
		toolbar.setNavigationOnClickListener(new SettingCloseClickListener(this));
	}

	static void resetSettings(SettingActivity activity) {
		// On Android 9 and later, the real display size is used. Earlier versions use the visible
		// size. The screen size is stored before the settings are reset and the screen is
		// refreshed.
		Point screenSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
				? WindowSizeUtil.getRealDisplaySize(activity)
				: WindowSizeUtil.getVisibleDisplaySize(activity);
		ViewSettings.getInstance().setScreenSize(screenSize);
		ViewerSetting.getInstance().reset(activity);
		activity.updateInfo();
	}

	public void onClickButton(View v) {
		if (v == null) return;
		if (v.getId() == ResourceIds.v_dnpiv_setting_default) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setMessage(getResources().getString(StringRes.v_dnpiv_confirm_initialize_setting));
			alertDialogBuilder.setTitle(getString(StringRes.v_dnpiv_app_name));
			// The dialog cannot be dismissed by touching outside or pressing back. Only Yes runs
			// the reset, and No just closes the dialog.
			alertDialogBuilder.setPositiveButton(StringRes.v_dnpiv_dialog_btn_yes, new SettingConfirmClickListener(this));
			alertDialogBuilder.setNegativeButton(StringRes.v_dnpiv_dialog_btn_no, null);
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setOnKeyListener(new DpadKeyFilterListener());
			AlertDialog dialog = alertDialogBuilder.create();
			dialog.show();
		}
		else if(v.getId() == ResourceIds.v_dnpiv_content_info){
			Intent intent = new Intent();
			// Both child screens receive a copy of all the extras this screen was started with.
			// Request codes 19 and 20 tell them apart.
			intent.putExtras(this.getIntent().getExtras());
			intent.setClass(this, ContentInfoActivity.class);
			this.startActivityForResult(intent,  19);
		}
		else if(v.getId() == ResourceIds.v_dnpiv_help){
			Intent intent = new Intent();
			intent.putExtras(this.getIntent().getExtras());
			intent.setClass(this, HelpActivity.class);
			this.startActivityForResult(intent,  20);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return handleKey(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_CANCELED is set after any child screen returns, whatever it reported.
		this.setResult(RESULT_CANCELED, resultIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.v_dnpiv_setting);
		updateInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Settings are saved whenever the screen loses the foreground, not only on exit.
		ViewerSetting.getInstance().save();
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A restored instance is closed instead of being rebuilt from saved state.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		logScreen(this.getString(StringRes.v_dnpiv_screen_name_setting));
	}

}
