package jp.co.seldevex.dnpiv.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.view.ViewSettings;
import app.common.ReservedHolderTwo;
import app.reader.ids.StringRes;

/**
 * BasicActivity
 */
public class BaseActivity extends AppCompatActivity {

	/**
	 * Dialog.
	 */
	private Dialog waitDialog = null;

	/**
	 * User usage history interface.
	 */
	private ReservedHolderTwo usageHistory = null;

	/**
	 * Whether use usage history.
	 */
	private boolean sendUsageHistory = false;

	/**
	 * User usage history(event).
	 * @param category category
	 * @param action action
	 * @param label label
	 * @param value value
	 */
	protected void logUsage(String category, String action, String label, Long value) {
		if (sendUsageHistory && usageHistory == null) {
			throw new NullPointerException();
		}
	}

	/**
	 * OnResume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		int orientation = 3;
		if (intent != null) {
			orientation = intent.getIntExtra("contentOrientation", 3);
		}
		switch (orientation) {
			case 2: {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			}
			case 1: {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			}
			default: {
				int screenMode = ViewSettings.getInstance().getOrientation();
				if (screenMode == 0) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if (screenMode == 1) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
				break;
			}
		}
	}

	/**
	 * （画面）User usage history interface.
	 * @param screen screen
	 */
	protected void logScreen(String screen) {
		if (sendUsageHistory && usageHistory == null) {
			throw new NullPointerException();
		}
	}

	/**
	 * waiting dialog dhidden.
	 */
	protected void dismissWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	/**
	 * Show waiting dialog.
	 */
	protected void showWaitDialog() {
		if (waitDialog == null) {
			waitDialog = new ProgressSpinnerDialog(this);
			waitDialog.setCancelable(false);
			waitDialog.setOnKeyListener(new DpadKeyFilterListener());
			waitDialog.show();
		}
	}

	/**
	 *  Show select dialog.
	 *
	 * @param message message
	 * @param yesId        yes button ID
	 * @param noId        no button ID
	 * @param handler     handler
	 */
	protected void showConfirmDialog(String message, int yesId, int noId, final Handler handler) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(message);
		alertDialog.setTitle(getString(StringRes.v_dnpiv_app_name));
		alertDialog.setPositiveButton(StringRes.v_dnpiv_dialog_btn_yes,
			new DialogSendMessageClickListener(this, handler, yesId));
		alertDialog.setNegativeButton(StringRes.v_dnpiv_dialog_btn_no,
			new DialogNotifyMessageClickListener(this, handler, noId));
		alertDialog.setCancelable(false);
		alertDialog.setOnKeyListener(new DpadKeyFilterListener());
		AlertDialog dialog = alertDialog.create();
		dialog.show();
	}

	/**
	 * Show dialog.
	 *
	 * @param message message
	 * @param okId    ok button ID
	 * @param handler handler
	 */
	protected void showOkDialog(String message, int okId, final Handler handler) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(message);
		alertDialog.setTitle(StringRes.v_dnpiv_app_name);
		alertDialog.setPositiveButton(StringRes.v_dnpiv_dialog_btn_ok,
			new DialogPostMessageClickListener(this, handler, okId));
		alertDialog.setCancelable(false);
		alertDialog.setOnKeyListener(new DpadKeyFilterListener());
		AlertDialog dialog = alertDialog.create();
		dialog.show();
	}

	/**
	 * Keyevent.
	 *
	 * @param event key event
	 * @return Boolean isconsumed
	 */
	protected boolean handleKey(KeyEvent event) {
		int keyCode = event.getKeyCode();
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
			{
				//Not open open menu.
				return true;
			}
			case KeyEvent.KEYCODE_ENTER:
			{
				//Do not processing ok.
				return true;
			}

			case KeyEvent.KEYCODE_DPAD_LEFT:
			{
				//Do not processing left key.
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			{
				//Do not processing right key.
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_UP:
			{
				//Do not processing up key.
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_DOWN:
			{
				//Do not processing down key.
				return true;
			}
			default:
			{
				return super.dispatchKeyEvent(event);
			}
		}
	}

	/**
	 * Get data after start activity.Callback function whe start new activity.
	 *
	 * @param requestCode request identify code.
	 * @param resultCode current activity result status.
	 * @param data       activity reult data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//Set result.
		setResult(resultCode, data);
		//End activity.
		if (resultCode != RESULT_CANCELED) {
			finish();
		}
	}

	/**
	 * Simple overwrite.
	 *
	 * @param newConfig configuration object.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Activity create state overwrite.
	 *
	 * @param savedInstanceState saved instance state.
	 */
	@SuppressLint("MissingPermission")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getApplicationContext();
		usageHistory = new ReservedHolderTwo();
		sendUsageHistory = getIntent().getBooleanExtra("sendUsageHistory", false);
	}

	/**
	 * Activity destoryed state overwrite.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Get content after use SingleTop to start activity.
	 *
	 * @param intent content tatartd new intent.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Simple overwrite.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Simple overwrite.
	 *
	 * @param requestCode public, requestCode to retreive.
	 * @param permissions public, permissions string list.
	 * @param grantResults public, grant result list.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Simple overwrite.
	 *
	 * @param savedInstanceState saved instance state.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Simple overwrite.
	 *
	 * @param outState output state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Simple overwrite.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Alert dialog.
	 *
	 * @param message Message display in dialog.
	 */
	protected void showMessage(String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(message);
		alertDialog.setTitle(StringRes.v_dnpiv_app_name);
		alertDialog.setPositiveButton(StringRes.v_dnpiv_dialog_btn_ok, null);
		alertDialog.setCancelable(false);
		alertDialog.setOnKeyListener(new DpadKeyFilterListener());
		AlertDialog dialog = alertDialog.create();
		dialog.show();
	}

}
