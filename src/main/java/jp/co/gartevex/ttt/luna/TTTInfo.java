/*
 * Information and settings menu that opens the book info, help and VisualSetting screens. Outside
 * comic mode it hides the settings block, version information and a separator. A checkbox shows
 * whether screen rotation is free and, when clicked, locks or releases rotation through the
 * viewer's orientation callbacks. Each focus change re-syncs the checkbox from Orientation, and
 * regaining focus restores the layout hidden when VisualSetting was opened.
 */
package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import jp.co.gartevex.ttt.core7.ns.DataStore;

// 設定画面処理

public class TTTInfo extends Activity {

	// Resource
	ToggleButton tbDeviceDirectionYoko = null;
	ToggleButton tbDeviceDirectionTate = null;
	CheckBox ckDeviceDirection = null;


	LinearLayout llSelf = null;
	LinearLayout llSettingHolder = null;
	LinearLayout llInformationVersionHolder = null;
	LinearLayout llSeparator003 = null;

	public void onBookInfoClicked(View view) {
		Intent intent = new Intent();
		intent.setClass(this, TTTBookInfo.class);
		startActivity(intent);
	}

	public void onBrightnessClicked(View view) {
		// Hidden while VisualSetting is on top; onWindowFocusChanged makes it visible again when
		// this window regains focus.
		llSelf.setVisibility(View.INVISIBLE);
		// VisualSettingにジャンプ
		Intent vsIntent = new Intent(TTTInfo.this, VisualSetting.class);
		startActivity(vsIntent);
		return;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT >= 28) {
			try {
				// Must run before any WebView is created in the process; an IllegalStateException
				// or IllegalArgumentException is ignored so the screen still opens.
				WebView.setDataDirectorySuffix("Luna");
			} catch (IllegalStateException e) {
			} catch (IllegalArgumentException e) {
			}
		}
		setContentView(app.reader.ids.LayoutRes.vj_info);

		llSelf = (LinearLayout) findViewById(app.reader.ids.ResourceIds.vj_ll_info_whole);
		llSettingHolder = (LinearLayout) findViewById(app.reader.ids.ResourceIds.vj_ll_info_setting_holder);
		llInformationVersionHolder = (LinearLayout) findViewById(app.reader.ids.ResourceIds.vj_ll_info_information_version_info);
		llSeparator003 = (LinearLayout) findViewById(app.reader.ids.ResourceIds.vj_info_separator003);
		// checkBox1
		ckDeviceDirection = (CheckBox) findViewById(app.reader.ids.ResourceIds.checkBox1);

		if (DataStore.comicmode) {
			// ComicViewer 内容表示
		} else {
			// GluonViewer
			// 設定を非表示にする
			llSettingHolder.setVisibility(View.GONE);
			// インフォメーションバージョン情報以下を非表示にする
			llInformationVersionHolder.setVisibility(View.GONE);
			// 区切り線03を非表示にする
			llSeparator003.setVisibility(View.GONE);
		}
		return;
	}

	public void onDeviceDirectionClicked(View view) {
		// ROTATE_NONE means rotation follows the device, so a click locks it; any other value
		// means a fixed rotation, so a click releases it. The checkbox is set explicitly to the
		// resulting state rather than left to its own toggle.
		if (Orientation.getCurrentRotateDirection() == Orientation.ROTATE_NONE) {
			// 現在の向きの固定に設定する
			// 端末の向きの変化通知を無効にする
			ckDeviceDirection.setChecked(false);
			ckDeviceDirection.setClickable(true);
			InstanceBridge.viewerinst.callbackStopOrientation();

		} else {
			// 回転の固定を解除する
			// 端末の向きの変化通知を有効にする
			ckDeviceDirection.setChecked(true);
			ckDeviceDirection.setClickable(true);
			InstanceBridge.viewerinst.callbackReStartOrientation();

		}
		return;
	}

	public void onHowToUseClicked(View view) {
		Intent intent = new Intent();
		intent.setClass(this, TTTHowToUse.class);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Checked means rotation is free (ROTATE_NONE); this runs on focus loss as well as gain,
		// unlike the visibility restore below.
		if (Orientation.getCurrentRotateDirection() == Orientation.ROTATE_NONE) {
			ckDeviceDirection.setChecked(true);
		} else {
			ckDeviceDirection.setChecked(false);
		}
		ckDeviceDirection.setClickable(true);
		if (hasFocus) {
			llSelf.setVisibility(View.VISIBLE);
		}
		return;
	}
}
