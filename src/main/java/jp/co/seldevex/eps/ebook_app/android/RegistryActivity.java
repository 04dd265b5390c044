/*
 * Shows the user registration screen, which offers member registration, device registration or
 * skipping. onCreate reads two extras from the launch intent: ACTIVITY sets mode, and ID_CHEAK
 * sets checkIdState. Both values steer the rest of the class. In mode 268435457 the screen hides
 * the toolbar and shows the extra layouts and logo. Each exit in that mode sets a RESULT_OK intent
 * whose FINISH extra names the path taken, then posts message 9998 to handler. In other modes, the
 * registry helpers open a store URL and call finish. onResume refreshes the duplicate-ID text and
 * leaves once registration state is REGISTERED.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.common.RegistrationState;
import app.reader.ids.StringRes;
import app.book.font.Settings2;
import app.download.helper.ContentStore;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;

/**
 * ユーザー情報登録画面
 * 
 * 
 */
public class RegistryActivity extends BaseActivity {
	/**
	 * A RegistryHandler bound to this activity. The mode-268435457 exits post message 9998 here
	 * instead of calling finish themselves.
	 */
	Handler handler;
	/**
	 * The value 2 marks a duplicate ID. onResume then shows red warning text and disables the
	 * new-registration button; any other value restores the normal text.
	 */
	private int checkIdState = 1;			//ID重複有無
	
	public RegistryActivity() {
		super();
		// Built in the constructor, so it already exists before onCreate and before any exit path
		// can post to it.
		this.handler = new RegistryHandler(this);
	}

	/**
	 * 会員登録へ進む
	 */
	static void openMemberRegistry(RegistryActivity activity) {
		// In mode 268435457 the caller receives FINISH 2. In other modes the member-registration
		// URL opens in the store view and this screen finishes.
		if (activity.mode == 268435457) {
			Intent intent = new Intent();
			intent.putExtra("FINISH", 2);
			activity.setResult(RESULT_OK, intent);
			activity.handler.sendEmptyMessage(9998);
		} else {
			activity.openStore(activity.getString(StringRes.h_url_member_regist));
			activity.finish();
		}
	}

	/**
	 * 端末登録へ進む
	 */
	static void openDeviceRegistry(RegistryActivity activity) {
		// Same split as openMemberRegistry, but the caller receives FINISH 5 and the
		// device-registration URL opens.
		if (activity.mode == 268435457) {
			Intent intent = new Intent();
			intent.putExtra("FINISH", 5);
			activity.setResult(RESULT_OK, intent);
			activity.handler.sendEmptyMessage(9998);
		} else {
			activity.openStore(activity.getString(StringRes.h_url_device_regist));
			activity.finish();
		}
	}

	/**
	 * 登録をスキップして終了する
	 */
	static void skipRegistry(RegistryActivity activity) {
		// Skipping reports FINISH 1 in every mode. This sets it apart from 0 (already registered),
		// 2, 4 (back key) and 5 in this class.
		Intent intent = new Intent();
		intent.putExtra("FINISH", 1);
		activity.setResult(RESULT_OK, intent);
		activity.handler.sendEmptyMessage(9998);
	}

	/**
	 * チェックボックスの状態を保存して画面を閉じる
	 */
	static void saveNextCheckAndFinish(RegistryActivity activity) {
		// Throwable is caught, so errors from the cast or the lookup are swallowed too, and finish
		// is reached either way.
		try {
			ContentStore.setRegistGuideHidden(((CheckBox) activity.findViewById(R.id.h_registry_next_check)).isChecked());
		} catch (Throwable e) {
			// 保存に失敗しても画面は閉じる
		}
		activity.finish();
	}
	
	/**
	 * 画面生成処理
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 基底クラスメソッドの実行
		super.onCreate(savedInstanceState);

		// コンテキストのactivityKind設定
		activityKind = 134217906;

		// コンテントViewの設定
		setContentView(R.layout.h_activity_registry);

		// アクションバーの設定
		toolbar = (Toolbar) findViewById(R.id.h_toolbar);
		titleView = (TextView) findViewById(R.id.h_toolbar_title);
        setTitleText(getString(R.string.h_actionbar_title_registry));
        toolbar.inflateMenu(R.menu.h_option_menu_no_action_overflow);
        toolbar.setOnMenuItemClickListener(new RegistryMenuItemListener(this));
		
        // アクションバーのアイコン設定
        toolbar.setNavigationIcon(R.drawable.h_actionbar_store_enabled);

		// アイコンがクリックされた際に呼び出されるリスナーの設定
        toolbar.setNavigationOnClickListener(new RegistryFinishClickListener(this));
		
		// 各ボタンのリスナー設定
		this.findViewById(R.id.h_registry_new_registry).setOnClickListener(
						new RegistryButtonClickListener(this));
		this.findViewById(R.id.h_registry_registry).setOnClickListener(
						new RegistryButtonClickListener(this));
		this.findViewById(R.id.h_registry_skip).setOnClickListener(
						new RegistryButtonClickListener(this));

		LinearLayout layout_new = (LinearLayout)this.findViewById(R.id.h_registry_layout_new);
		LinearLayout layout_skip = (LinearLayout)this.findViewById(R.id.h_registry_layout_skip);
		ImageView logo = (ImageView)this.findViewById(R.id.h_registry_logo);
		// All three views start hidden and become visible only when mode turns out to be
		// 268435457.
		layout_new.setVisibility(View.GONE);
		layout_skip.setVisibility(View.GONE);
		logo.setVisibility(View.GONE);

		// Reset before the intent is read, so a null intent leaves the no-duplicate state.
		checkIdState = 1;

		//起動情報を取得
		Intent intent = this.getIntent();
		if(intent != null) {
			// A missing ACTIVITY extra defaults to 268435457, so a bare launch takes the
			// result-returning path. A missing ID_CHEAK extra gives 1, which means no warning.
			mode = intent.getIntExtra("ACTIVITY",268435457);
			checkIdState = intent.getIntExtra("ID_CHEAK",1);
		}

		if ( mode == 268435457 ) {
			layout_new.setVisibility(View.VISIBLE);
			layout_skip.setVisibility(View.VISIBLE);
			logo.setVisibility(View.VISIBLE);
			// With the toolbar gone, its menu and navigation icon can't be used, so this mode is
			// left through the buttons or the back key.
			toolbar.setVisibility(View.GONE);
		}

		// Keeps the soft keyboard hidden when this window gains focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * オプションメニュー選択時の処理
	 */
	static boolean handleMenuItemClick(RegistryActivity activity, MenuItem item) {
		// Only the library and download items start an activity; any other id returns true with no
		// action. The intent carries this screen's activityKind under ACTIVITY, and
		// REORDER_TO_FRONT brings an existing instance of the target forward.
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
	 * キーダウンイベント
	 * 
	 * @param	[in]	KeyEvent event	キーイベント
	 */
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// In mode 268435457, back reports FINISH 4 and returns false without calling super.
			// The default back handling is skipped, and the handler message closes the screen.
			// Other modes fall through to super.
			if ( mode == 268435457) {
				Intent inte = new Intent();
				inte.putExtra("FINISH", 4);
				setResult(RESULT_OK, inte);
				handler.sendEmptyMessage(9998);
				return false;
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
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

		//ID重複時の動作
		TextView temp = (TextView)findViewById(R.id.h_registry_sub1);
		Button regist = (Button)findViewById(R.id.h_registry_new_registry);
		// Checked on each resume, so the warning follows the checkIdState read in onCreate.
		if(checkIdState == 2) {
			temp.setText(this.getString(R.string.h_registry_cheakid));
			temp.setTextColor(getResources().getColor(R.color.h_red));
			regist.setEnabled(false);
		} else {
			temp.setText(
					this.getString(R.string.h_registry_sub1));
			temp.setTextColor(getResources().getColor(R.color.h_black));
			regist.setEnabled(true);
		}
		// Checked on each resume, so the screen closes once registration state becomes REGISTERED.
		// Mode 268435457 reports FINISH 0; other modes just finish.
		if(Settings2.getInstance().getRegistState() == RegistrationState.REGISTERED) {
			if ( mode == 268435457) {
				Intent intent = new Intent();
				intent.putExtra("FINISH", 0);
				setResult(RESULT_OK, intent);
				handler.sendEmptyMessage(9998);
			} else {
				finish();
			}
		}
	}
	

	/**
	 * 画面停止処理
	 */
	@Override
	public void onStop() {
		// 基底クラスメソッドの実行
		super.onStop();
	}
}
