/*
 * Lets the user choose where book content is stored, internal or SD, with two radio buttons, and
 * can move existing content. The choice is read from Settings2 in onCreate and written back in
 * onPause. The move starts after a confirm dialog. startMigration then starts the migration
 * service and shows progress dialog 4000, which is built in onCreateDialog. Progress is polled by
 * a runnable posted to the handler, and the outcome is turned into a message by
 * showMigrationResult.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.cache.storage.StoragePaths;
import app.common.ParseFailure;
import app.common.StorageLocation;
import app.book.font.Settings2;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;
import app.db.util.StringUtils;
import app.util.CommonUtils;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.migration.service.MigrationServiceBridge;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

/**
 * コンテンツの保存先の設定画面
 */
public class SettingContentDataActivity extends BaseActivity {

    /**
     * Maps key 0 to the internal storage radio and key 1 to the SD radio. The keys are the values
     * used by selectSaveLocation and onPause.
     */
    private Map saveRadios = null;

    /** プログレスバー.*/
    ProgressBar progressBar = null;

    /** プログレスバー下のテキスト. */
    TextView progressText = null;

    /** プログレス値 */
    int progress = 0;

    /** 実行しているか. */
    boolean migrating = false;

    /** Handler. */
    Handler handler = new SettingContentDataHandler(this);

    /** Runnable. */
    Runnable progressTick = new MigrationProgressRunnable(this);

    /**
     * 移行結果のメッセージを表示する.
     */
    static void showMigrationResult(SettingContentDataActivity activity) {
        // A result of 0 is success. A nonzero result picks a specific message in order: content
        // failure when all bits of 0x1b10104 are set, then service unbind when the result is
        // exactly 28312577. Any other value leaves the detail blank, which falls back to the
        // generic failure text.
        int result = MigrationServiceBridge.querySettingResult();
        String message;
        if (result == 0) {
            message = activity.getString(R.string.h_msg_migration_success);
        } else {
            DownloadServiceClient.clearSessions();
            String detail;
            if ((result & 0x1b10104) == 0x1b10104) {
                detail = AppActions.buildErrorMessage(activity,
                        activity.getString(R.string.h_msg_migration_fail_content), result, null);
            } else if (result != 28312577) {
                detail = "";
            } else {
                detail = AppActions.buildErrorMessage(activity,
                        activity.getString(R.string.h_msg_migration_service_unbind), result, null);
            }
            // 個別のメッセージが無い場合は汎用の失敗メッセージ
            message = StringUtils.isBlank(detail)
                    ? AppActions.buildErrorMessage(activity,
                    activity.getString(R.string.h_msg_migration_fail), result, null) : detail;
            DownloadServiceClient.clearCache();
        }
        activity.showMessageDialog(message);
    }

    /**
     * コンテンツの移行を開始する.
     */
    static void startMigration(SettingContentDataActivity activity) {
        // migrating is set before the SD check because onCreateDialog returns null unless it is
        // true.
        activity.migrating = true;
        if (!StorageUtils.isExternalStorageMounted()) {
            activity.showMessageDialog(activity.getString(R.string.h_msg_migration_non_sd));
        } else {
            // The progress dialog is shown before the migration starts. The progress value is
            // reset, and the first progress poll runs after 200 ms.
            activity.showDialog(4000);
            DownloadServiceClient.clearSessions();
            StoragePaths.initialize(activity.getApplicationContext());
            MigrationServiceBridge.startBookMigration();
            DownloadServiceClient.clearCache();
            activity.progress = 0;
            activity.handler.postDelayed(activity.progressTick, 200L);
        }
    }

    /**
     * 移行の確認ダイアログを表示する.
     */
    static void showMigrationConfirm(SettingContentDataActivity activity) {
        // The dialog cannot be cancelled. Only "yes" starts the work, through
        // SettingContentDataDialogListener, and "no" just closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.h_msg_migration_confirm);
        builder.setTitle(R.string.h_msg_migration_confirm_title);
        builder.setPositiveButton(R.string.h_dialog_btn_yes, new SettingContentDataDialogListener(activity));
        builder.setNegativeButton(R.string.h_dialog_btn_no, null);
        builder.setCancelable(false);
        CommonUtils.showWithKeyListener(builder, activity.dismissKeyListener);
    }

    /**
     * @see Activity#onCreate(Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // アクティビティ種別を設定
        activityKind = 134217912;

        // 画面を構築
        super.onCreate(savedInstanceState);

        // コンテントを設定
        setContentView(R.layout.h_activity_setting_content_data);

		// These base-class fields are assigned before setTitleText and the menu calls, which use
		// them.
		toolbar = (Toolbar) findViewById(R.id.h_toolbar);
		titleView = (TextView) findViewById(R.id.h_toolbar_title);

		// アクションタイトル
        setTitleText(getString(R.string.h_actionbar_title_settingsavecontent));

        //メニューを拡張
        toolbar.inflateMenu(R.menu.h_option_menu_no_action_overflow);
        toolbar.setOnMenuItemClickListener(new SettingContentDataMenuListener(this));

        //戻る
        toolbar.setNavigationIcon(R.drawable.h_actionbar_store_enabled);
        toolbar.setNavigationOnClickListener(new SettingContentFinishClickListener(SettingContentDataActivity.this));

        // クリックリスナー
        findViewById(R.id.h_setting_content_data_layout_save_main)
            .setOnClickListener(new SettingContentDataClickListener(this, null));

        // The rows and their radio buttons share one listener type, so tapping either a row or its
        // radio button reaches it.
        findViewById(R.id.h_setting_content_data_save_main_radio)
    	    .setOnClickListener(new SettingContentDataClickListener(this, null));

        findViewById(R.id.h_setting_content_data_layout_save_sd)
                .setOnClickListener(new SettingContentDataClickListener(this, null));

        findViewById(R.id.h_setting_content_data_save_sd_radio)
    	    .setOnClickListener(new SettingContentDataClickListener(this, null));

        findViewById(R.id.h_setting_content_data_migration)
            .setOnClickListener(new SettingContentDataClickListener(this, null));


    	// ラジオボタン
        saveRadios = new HashMap();
        // Integer keys are autoboxed. selectSaveLocation compares them by intValue.
        saveRadios.put(0, ((RadioButton)findViewById(R.id.h_setting_content_data_save_main_radio)));
        saveRadios.put(1, ((RadioButton)findViewById(R.id.h_setting_content_data_save_sd_radio)));

        // プログレス
        progressBar = null;
        progressText = null;
        progress = 0;
        migrating = false;

        // 保存先を選択状態にする
        StorageLocation loc1 = Settings2.getInstance().getSave();
        // Any stored location other than MAIN selects the SD radio.
        if (loc1 == StorageLocation.MAIN) this.selectSaveLocation(0);
        else                              this.selectSaveLocation(1);
    }


    /**
     * @see Activity#onConfigurationChanged(Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * @see Activity#dispatchKeyEvent(KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event goes to the base class's isNavigationKey, and normal dispatch is
        // skipped.
        return super.isNavigationKey(event);
    }

    /**
     * @see Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only the migration progress dialog is built here. Any id requested while migrating is
        // false gets no dialog.
        if (!migrating) return null;

        View view = LayoutInflater.from(this).inflate(R.layout.h_customdialog_progress, null);
        // These fields are set only here, so updateProgress and updateProgressText need this
        // dialog to have been created first.
        progressBar = (ProgressBar)view.findViewById(R.id.h_custom_progress_horizontal);
        progressBar.setMax(100);

        progressText = (TextView)view.findViewById(R.id.h_txt_custom_progress);
        progressText.setText(getString(R.string.h_msg_migration_during_content));

        Dialog dialog = new AlertDialog.Builder(this)
                    .setView(view).setCancelable(false)
                    .setOnKeyListener(dismissKeyListener).create();

        return dialog;
    }

    /**
     * @see Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();

        // 選択している物を保存する
		Integer loc = 1;
		// If a checked radio is found, the loop breaks with its key. Otherwise loc is reset to 1
		// after each unchecked entry, so with none checked the SD location is saved.
		Iterator iter = saveRadios.entrySet().iterator();
        while (iter.hasNext()) {
        	Map.Entry entry = (Map.Entry)iter.next();
        	loc = (Integer)entry.getKey();
        	RadioButton radioBtn = ((RadioButton)entry.getValue());

        	// 選択されているラジオボタンの保存先を使う
        	if (radioBtn.isChecked()) {
        		break;
        	}
        	loc = 1;
        }

        StorageLocation path;
        if (loc == 0) path = StorageLocation.MAIN;
        else          path = StorageLocation.SD;

        try {

            Settings2 settings = Settings2.getInstance();
            settings.setSave(path);
            int nResult = settings.save();
            // A nonzero save result is thrown as ParseFailure and caught right away, so onPause
            // returns normally and shows no error.
            if (nResult != 0) throw new ParseFailure(nResult);

        } catch (ParseFailure failure) {}
    }

    /**
     * メニュー項目の選択を処理する.
     */
    static boolean handleMenuItemClick(SettingContentDataActivity activity, MenuItem item) {
        int itemId = item.getItemId();
        Intent intent;
        // The library item and the download item each open their screen with this activity's kind
        // and REORDER_TO_FRONT. Any other item starts nothing but still returns true.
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
     * プログレス値を更新する.
     */
    static void updateProgress(SettingContentDataActivity activity, int value) {
        // Uses the progress bar made in onCreateDialog. It is null until the migration dialog has
        // been created.
        activity.progressBar.setProgress(value);
    }

    /**
     * プログレスバー下のテキストを更新する.
     */
    static void updateProgressText(SettingContentDataActivity activity, String text) {
        activity.progressText.setText(text);
    }

    /**
     * @see Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * @see Activity#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * @see Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }

    /**
     * 引数の値の保存先を選択状態にする
     */
    final void selectSaveLocation(int loc)
    {
		Iterator iter = saveRadios.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			Integer i = (Integer)entry.getKey();
			RadioButton radioBtn = ((RadioButton)entry.getValue());
			// Exactly one radio ends up checked when loc is 0 or 1. Any other value unchecks both.
			radioBtn.setChecked( (i.intValue()==loc) );
		}
    }
}
