/*
 * Edits two settings with checkboxes: automatic sync and download-all. onCreate chooses the title
 * from AppConstants.defaultOnOff, wires the two rows' tap listeners, and posts message 1100 to the
 * handler. waitForBackgroundTasks binds the checkbox fields and loads their state from Settings2.
 * onResume hides the sync row when defaultOnOff is OFF. onPause writes both values back, but only
 * once the checkboxes are bound, and clears sync flags when sync is off.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import app.common.AppConstants;
import app.common.OnOff;
import app.common.ParseFailure;
import app.common.SwitchState;
import app.common.ToggleState;
import app.book.font.Settings2;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.action.SyncAction;

/**
 * 同期&ダウンロード設定画面の制御
 */
public class SettingSyncDownloadActivity extends BaseActivity {
	/**
	 * 同期チェックボックス 設定値を読み込むまではnull
	 */
	CheckBox syncCheckBox = null;
	/**
	 * 一括ダウンロードチェックボックス
	 */
	CheckBox downloadCheckBox = null;
	/**
	 * Receives the message 1100 posted in onCreate.
	 */
	Handler handler = new SyncDownloadMessageHandler(this);

	/**
	 * ツールバーのメニュー項目が選択された時の処理
	 * 
	 * @param item 選択されたメニュー項目
	 * @return 常にtrue
	 */
	boolean handleMenuItemClick(MenuItem item) {
		// Opens the library or the download list with this screen's activityKind. Other items are
		// ignored but still return true.
		int itemId = item.getItemId();
		Intent intent;
		if (itemId == R.id.h_option_menu_no_action_overflow_library) {
			intent = AppActions.createLibraryIntent(this, this.hontoApp.getDisplayMode());
		} else if (itemId == R.id.h_option_menu_no_action_overflow_download) {
			intent = new Intent(this, DownloadListActivity.class);
		} else {
			return true;
		}
		intent.putExtra("ACTIVITY", this.activityKind);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		this.startActivity(intent);
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sent as the "ACTIVITY" extra by handleMenuItemClick.
		this.activityKind = 134217914;
		setContentView(R.layout.h_activity_setting_sync_download);
		// タイトルバーの設定
		{
			toolbar = (Toolbar) findViewById(R.id.h_toolbar);
			titleView = (android.widget.TextView) findViewById(R.id.h_toolbar_title);
			//文字を設定する
			OnOff defaultOnOff = AppConstants.defaultOnOff;
			// With sync disabled by default, the title names only download.
			if(defaultOnOff == OnOff.OFF){//同期なし
				this.setTitleText(this.getString(R.string.h_actionbar_title_download));
			}else{
				this.setTitleText(this.getString(R.string.h_actionbar_title_syncdownload));
			}
			toolbar.inflateMenu(R.menu.h_option_menu_no_action_overflow);
			toolbar.setOnMenuItemClickListener(new SyncDownloadMenuListener(this));
			// 閉じるボタン
			toolbar.setNavigationIcon(R.drawable.h_actionbar_store_enabled);
			toolbar.setNavigationOnClickListener(new SyncDownloadCloseClickListener(this));
		}
		//タップリスナー
		{
			// Each row gets its own SyncCheckBoxListener instance bound to this activity.
			findViewById(R.id.h_setting_sync_download_layout_sync).setOnClickListener(new SyncCheckBoxListener(this));
			findViewById(R.id.h_setting_sync_download_layout_download).setOnClickListener(new SyncCheckBoxListener(this));
		}
		// Posted once from onCreate, not on every resume.
		this.handler.sendEmptyMessage(1100);
	}

	@Override
	public void onPause() {
		super.onPause();
		//チェックボックスが無い場合は何もしない
		if(this.syncCheckBox!=null && this.downloadCheckBox!=null){
			// Sync maps to ToggleState and download-all to SwitchState; the two types are not
			// interchangeable.
			ToggleState syncSwitch = this.syncCheckBox.isChecked() ? ToggleState.ON : ToggleState.OFF;
			SwitchState allDownloadSwitch = this.downloadCheckBox.isChecked() ? SwitchState.ON : SwitchState.OFF;
			//Offの場合は同期解除とする。
			if(syncSwitch == ToggleState.OFF){
				// Runs on every pause while sync is unchecked, even if sync was already off
				// before.
				SyncAction.clearFlags();
			}
			// セーブする。失敗してもどうすることもできない
			try{
				Settings2 settings = Settings2.getInstance();
				settings.setAutoSync(syncSwitch);
				settings.setAllDownload(allDownloadSwitch);
				// A nonzero result is rethrown and swallowed, so a failed save leaves the settings
				// unchanged on disk.
				int result = settings.save();
				if (result != 0) {
					throw new ParseFailure(result);
				}
			}catch(ParseFailure pf){}
		}
	}

	/**
	 * 設定値をチェックボックスに反映する。
	 */
	protected void waitForBackgroundTasks() {
		Settings2 settings = Settings2.getInstance();
		// チェックボックス
		this.syncCheckBox = (CheckBox) findViewById(R.id.h_tgl_syncdl_sync);
		this.downloadCheckBox = (CheckBox) findViewById(R.id.h_tgl_syncdl_dl);
		// Any autoSync value other than OFF shows as checked, while download-all is checked only
		// for ON.
		if (settings.getAutoSync() == ToggleState.OFF) {
			this.syncCheckBox.setChecked(false);
		} else {
			this.syncCheckBox.setChecked(true);
		}
		if (settings.getAllDownload() == SwitchState.ON) {
			this.downloadCheckBox.setChecked(true);
		} else {
			this.downloadCheckBox.setChecked(false);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key events are decided only by isNavigationKey.
		return this.isNavigationKey(event);
	}

	@Override
	public void onResume() {
		super.onResume();
		//同期設定は同期有効の設定の場合だけ表示する
		LinearLayout syncLayout = (LinearLayout) findViewById(R.id.h_setting_sync_download_sync);
		OnOff defaultAutoSync = AppConstants.defaultOnOff;
		if(defaultAutoSync == OnOff.OFF){
			syncLayout.setVisibility(View.GONE);
		}else{
			syncLayout.setVisibility(View.VISIBLE);
		}
	}

}
