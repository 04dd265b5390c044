/*
 * Shows the screen for releasing the user registration. A confirmation dialog gets a
 * ReleaseDialogClickListener on its Yes button. startRelease shows a progress dialog, then runs
 * ReleaseRunnable on a new thread. The constructor binds a ReleaseMessageHandler to this activity.
 * The toolbar overflow menu jumps to the library or the download list, tagged with activityKind
 * 134217907.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;

/**
 * ユーザー情報登録解除画面
 * 
 * 
 */
public class ReleaseActivity extends BaseActivity {
	/**
	 * A ReleaseMessageHandler bound to this activity, created before onCreate runs.
	 */
	Handler handler;
	public ReleaseActivity() {
		super();
		this.handler = new ReleaseMessageHandler(this);
	}

	/**
	 * 登録解除の確認ダイアログを表示する
	 */
	static void showReleaseConfirmDialog(ReleaseActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.h_msg_terminal_confirmation);
		builder.setTitle(R.string.h_dialog_title);
		builder.setPositiveButton(R.string.h_dialog_btn_yes, new ReleaseDialogClickListener(activity));
		// A null listener means No only dismisses the dialog.
		builder.setNegativeButton(R.string.h_dialog_btn_no, null);
		// Back or an outside touch also dismisses the dialog without releasing.
		builder.setCancelable(true);
		builder.create().show();
	}

	/**
	 * 登録解除処理を別スレッドで開始する
	 */
	static void startRelease(ReleaseActivity activity) {
		// The progress dialog is shown on the calling thread before the worker starts, so it is up
		// while the release runs. It is not dismissed here.
		activity.superShowProgressDialog(activity.getString(R.string.h_msg_release_during));
		// The work runs on a plain new thread, so the UI thread is not blocked.
		new Thread(new ReleaseRunnable(activity)).start();
	}
	
	/**
	 * 画面生成処理
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 基底クラスメソッドの実行
		super.onCreate(savedInstanceState);

		// コンテキストのactivityKind設定
		activityKind = 134217907;

		// コンテントViewの設定
		setContentView(R.layout.h_activity_release);

		// アクションバーの設定、ボタンリスナーの設定
		toolbar = (Toolbar) findViewById(R.id.h_toolbar);
		titleView = (TextView) findViewById(R.id.h_toolbar_title);
        setTitleText(getString(R.string.h_actionbar_title_release));
        toolbar.inflateMenu(R.menu.h_option_menu_no_action_overflow);
        toolbar.setOnMenuItemClickListener(new ReleaseMenuItemClickListener(this));
		
        // アクションバーのアイコン設定
        toolbar.setNavigationIcon(R.drawable.h_actionbar_store_enabled);

		// アイコンがクリックされた際に呼び出されるリスナーの設定
        toolbar.setNavigationOnClickListener(new ReleaseClickListener(this));
		
		// 各ボタンのリスナー設定
		this.findViewById(R.id.h_release_release).setOnClickListener(
						new ReleaseButtonListener(this, null));
	}

	/**
	 * オプションメニュー選択時の処理
	 */
	static boolean handleMenuItemClick(ReleaseActivity activity, MenuItem item) {
		// Only the library and download items start an activity; other ids return true with no
		// action. The intent carries activityKind under ACTIVITY, and REORDER_TO_FRONT reuses an
		// existing instance of the target.
		int itemId = item.getItemId();
		Intent intent;
		if (itemId == R.id.h_option_menu_no_action_overflow_library) {
			intent = AppActions.createLibraryIntent(activity, activity.hontoApp.getDisplayMode());
		} else {
			if (itemId != R.id.h_option_menu_no_action_overflow_download) {
				return true;
			}
			intent = new Intent(activity, DownloadListActivity.class);
		}
		intent.putExtra("ACTIVITY", activity.activityKind);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
		return true;
	}

	/**
	 * onKeyDownより上位のイベント処理
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// super.dispatchKeyEvent is not called here. Whether a key reaches the views or onKeyDown
		// depends wholly on the base class's isNavigationKey.
		return this.isNavigationKey(event);
	}
	
	/**
	 * 画面向き切り替え処理
	 */
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		// 基底クラスメソッドの実行
		super.onConfigurationChanged(configuration);
	}

	/**
	 * 画面終了処理
	 */
	@Override
	public void onDestroy() {
		// 基底クラスメソッドの実行
		super.onDestroy();
	}

	/**
	 * 画面普通終了処理
	 */
	@Override
	public void onPause() {
		// 基底クラスメソッドの実行
		super.onPause();
	}

	/**
	 * 画面再開処理
	 */
	@Override
	public void onResume() {
		super.onResume();
	}


	/**
	 * 画面停止処理
	 */
	@Override
	public void onStop() {
		// 基底クラスメソッドの実行
		super.onStop();
	}

	/**
	 * 基底クラスの進捗ダイアログ表示を呼び出す
	 */
	private void superShowProgressDialog(String message) {
		// Lets the static startRelease reach the base-class showProgressDialog through super.
		super.showProgressDialog(message);
	}
}
