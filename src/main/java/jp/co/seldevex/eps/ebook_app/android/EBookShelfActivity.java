/*
 * Runs the bookshelf start-up sequence as a chain of static steps. Each step does one piece of
 * work and then posts a message code to the activity's handler, or shows a dialog or sub-activity
 * whose listener or result posts the next code. The steps cover app and service setup, database
 * checks, migration of older data with progress polling, loading settings, authenticating a
 * registered user, the update and opt-in prompts, registration and font setup. Fields such as
 * pendingIntent, needsIdCheck and needsReload are shared state that later steps and
 * onActivityResult read. startLaunchActivity ends the chain by opening pendingIntent under request
 * code 3.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import app.book.font.Settings2;
import app.cache.storage.StoragePaths;
import app.common.ContentPaths;
import app.common.DeviceInfo;
import app.common.DisplayState;
import app.common.ParseFailure;
import app.common.ToggleState;
import app.common.ViewVisibility;
import app.db.util.AppUtils;
import app.db.util.StringUtils;
import app.util.CommonUtils;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.action.SyncAction;
import jp.co.seldevex.eps.ebook_app.android.view.ToastNotifier;
import jp.co.seldevex.eps.ebook_app.migration.service.MigrationServiceBridge;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;
import app.common.AppConstants;
import app.common.OnOff;
import app.common.RegistrationState;
import app.common.StorageType;

/**
 * 本棚画面のActivityクラス
 */
public class EBookShelfActivity extends BaseActivity {

    /**
     * Set when a sub-activity result has no matching case in onActivityResult; onResume then drops
     * any pending 1100 message and posts 9998.
     */
    private boolean needsReload = false;
    int migrationState = 0;
    /**
     * Bound by waitForBackgroundTasks and null before then, so setMigrationProgress and
     * setMigrationMessageText must only run after a migration step has called it.
     */
    ProgressBar migrationProgressBar = null;
    TextView migrationMessage = null;
    /**
     * Screen for startLaunchActivity to open. It is set by registry results (store pages) or by a
     * successful pre-install migration, and stays null otherwise, in which case a default start
     * intent is built.
     */
    Intent pendingIntent = null;
    /**
     * When true, the registration screen is opened with ID_CHEAK set to 2; resetIdCheck clears it.
     */
    boolean needsIdCheck = false;
    /**
     * メッセージおよびイベントハンドラ
     */
    Handler handler = new EBookShelfHandler(this);
    /**
     * Polling tasks posted 200 ms after a migration starts: startMigration posts this one,
     * startPreInstallMigration the next.
     */
    Runnable migrationCheckTask = new MigrationProgressPoller(this);
    Runnable migrationStartTask = new MigrationPreInstallPoller(this);

    /**
     * 本棚の初期設定
     */
    static void initializeSettings(EBookShelfActivity activity) {
        // App setup first (contexts, device info, cleared settings), then the application's keys
        // and sync state, then the services are bound; only then does 1300 continue the chain.
        AppActions.initializeApp(activity.getApplicationContext());
        activity.hontoApp.initialize();
        activity.hontoApp.startServices();
        activity.handler.sendEmptyMessage(1300);
    }

    /**
     * ライブラリの準備(失敗時はエラーメッセージを通知)
     */
    static void prepareLibrary(EBookShelfActivity activity) {
        // Sessions are cleared before the database check, and the cache is cleared in finally, so
        // the cache is reset on both success and failure.
        try {
            DownloadServiceClient.clearSessions();
            AppActions.verifyDatabase(activity.getApplicationContext());
        } catch (ParseFailure e) {
            String message = AppActions.buildErrorMessage(activity,
                    activity.getString(R.string.h_msg_err_unexpected), e.getErrorCode(), null);
            // On a parse failure the error text goes out as message 9999 with arg1 9998 and the
            // text as obj. The return skips 1400, so the chain does not continue from this step.
            Message msg = activity.handler.obtainMessage(9999, 9998, 0, message);
            activity.handler.sendMessage(msg);
            return;
        } finally {
            DownloadServiceClient.clearCache();
        }
        activity.handler.sendEmptyMessage(1400);
    }

    static void checkSyncSetting(EBookShelfActivity activity) {
        Settings2 settings = Settings2.getInstance();
        Handler handler;
        int what;
        // If the build default is OFF, auto sync is forced off and saved, and the chain posts 2300
        // instead of 2000.
        if (AppConstants.defaultOnOff == OnOff.OFF) {
            settings.setAutoSync(ToggleState.OFF);
            settings.save();
            handler = activity.handler;
            what = 2300;
        } else {
            handler = activity.handler;
            what = 2000;
        }
        handler.sendEmptyMessage(what);
    }

    static void runLibrarySync(EBookShelfActivity activity) {
        try {
            DownloadServiceClient.clearSessions();
            // There is no catch here, so 2100 is posted from finally even if upgradeDatabase
            // throws an unchecked exception, which then still propagates.
            AppActions.upgradeDatabase(activity.getApplicationContext());
        } finally {
            DownloadServiceClient.clearCache();
            activity.handler.sendEmptyMessage(2100);
        }
    }

    static void confirmOptIn(EBookShelfActivity activity) {
        // The dialog appears only when the opt-in prompt is set to VIEW. It cannot be cancelled,
        // so the chain resumes only through its yes or no listener; otherwise 2100 is posted
        // directly.
        if (Settings2.getInstance().getOptIn() == ViewVisibility.VIEW) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.h_msg_optin);
            builder.setTitle(R.string.h_title_optin);
            builder.setPositiveButton(R.string.h_dialog_btn_yes, new ShelfConfirmClickListener(activity));
            builder.setNegativeButton(R.string.h_dialog_btn_no, new EBookShelfSettingDialogListener(activity));
            builder.setCancelable(false);
            CommonUtils.showWithKeyListener(builder, activity.dismissKeyListener);
        } else {
            activity.handler.sendEmptyMessage(2100);
        }
    }

    static void startLaunchActivity(EBookShelfActivity activity) {
        Context applicationContext = activity.getApplicationContext();
        // A pendingIntent set earlier (a store page from a registry result, or the resume intent
        // after pre-install migration) takes priority. Otherwise the default start intent for the
        // current display mode is built and stored.
        if (activity.pendingIntent == null) {
            Intent intent = AppActions.createStartIntent(applicationContext, activity.hontoApp.getDisplayMode());
            intent.putExtra("ACTIVITY", activity.activityKind);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.pendingIntent = intent;
        }
        // Request code 3 has no case in onActivityResult, so returning from this screen sets
        // needsReload.
        activity.startActivityForResult(activity.pendingIntent, 3);
    }

    static void openMarket(EBookShelfActivity activity) {
        Uri uri = Uri.parse(activity.getString(R.string.h_url_android_market));
        activity.startActivity(new Intent("android.intent.action.VIEW", uri));
        // The market page is opened in a viewer, and the chain then posts 9998 straight away.
        activity.handler.sendEmptyMessage(9998);
    }

    static void startMigration(EBookShelfActivity activity) {
        // Binds the progress views and shows the notice before the migration starts, so the poller
        // has views to update.
        activity.waitForBackgroundTasks();
        activity.setMigrationNoticeVisible(true);
        try {
            // A non-zero start result is turned into a ParseFailure that is caught just below,
            // sending the chain to 1500 without polling.
            if (MigrationServiceBridge.startMigration() != 0) {
                throw new ParseFailure(34669825);
            }
        } catch (ParseFailure e) {
            activity.handler.sendEmptyMessage(1500);
            return;
        }
        // Polling begins 200 ms after a successful start.
        activity.handler.postDelayed(activity.migrationCheckTask, 200L);
    }

    /**
     * 移行の完了処理(失敗した項目をトーストで通知)
     */
    static void finishMigration(EBookShelfActivity activity) {
        try {
            AppActions.checkMigrationStatus();
        } catch (ParseFailure e) {
            StringBuilder builder = new StringBuilder();
            // Each test checks whether the error code carries a given bit pattern and appends that
            // item's failure text, so several texts can be joined. When none match, the generic
            // failure text is used instead.
            if ((e.getErrorCode() & 0x1b10101) == 28377345) {
                builder.append(activity.getString(R.string.h_msg_migration_fail_setting));
            }
            if ((e.getErrorCode() & 0x1b10102) == 28377346) {
                builder.append(activity.getString(R.string.h_msg_migration_fail_font));
            }
            if ((e.getErrorCode() & 0x1b10104) == 28377348) {
                builder.append(activity.getString(R.string.h_msg_migration_fail_content));
            }
            if (StringUtils.isBlank(builder.toString())) {
                builder.append(activity.getString(R.string.h_msg_migration_fail));
            }
            Toast.makeText(activity.getApplicationContext(), builder.toString(), Toast.LENGTH_LONG).show();
        } finally {
            // 1500 is posted from finally, so the chain continues whether the status check passed
            // or failed.
            activity.handler.sendEmptyMessage(1500);
        }
    }

    static void startPreInstallMigration(EBookShelfActivity activity) {
        activity.waitForBackgroundTasks();
        activity.setMigrationNoticeVisible(true);
        try {
            if (MigrationServiceBridge.startPreInstallMigration() != 0) {
                throw new ParseFailure(34670081);
            }
        } catch (ParseFailure e) {
            activity.handler.sendEmptyMessage(1500);
            return;
        }
        // Same flow as startMigration, but with the pre-install start call and its own poller.
        activity.handler.postDelayed(activity.migrationStartTask, 200L);
    }

    static void finishPreInstallMigration(EBookShelfActivity activity) {
        Context applicationContext = activity.getApplicationContext();
        try {
            AppActions.checkMigrationStatus();
            // Reached only when the status check passes. The resume intent then replaces
            // pendingIntent, so startLaunchActivity opens it instead of building the default start
            // intent.
            Intent intent = AppActions.createResumeIntent(applicationContext, activity.hontoApp.getDisplayMode());
            intent.putExtra("ACTIVITY", activity.activityKind);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.pendingIntent = intent;
        } catch (ParseFailure e) {
            // 失敗しても次の処理へ進む
        } finally {
            activity.handler.sendEmptyMessage(1500);
        }
    }

    static void finishWithMessage(EBookShelfActivity activity) {
        // Shows the finish text and closes the activity, which ends the chain.
        ToastNotifier.showMessage(activity, activity.getString(R.string.h_finish_message), 0);
        activity.finish();
    }

    /**
     * 旧データが残っている場合は移行の確認ダイアログを表示
     */
    static void confirmMigration(EBookShelfActivity activity) {
        // Storage paths are initialized first; the check below reads the library path from
        // ContentPaths.
        StoragePaths.initialize(activity.getApplicationContext());
        // The prompt appears only when no current settings file exists but setting.conf is found
        // in the library path. Yes continues with 3200 and no with 9998; when the prompt is not
        // needed, the chain goes to 2400.
        if (!Settings2.settingFileExists() && AppUtils.fileExists(ContentPaths.getLibraryPath() + "/setting.conf")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.h_msg_migration_confirm);
            builder.setTitle(R.string.h_msg_migration_confirm_title);
            builder.setPositiveButton(R.string.h_msg_migration_dialog_btn_yes, new EBookShelfDialogMessageListener(activity, 3200));
            builder.setNegativeButton(R.string.h_msg_migration_dialog_btn_no, new EBookShelfRetryDialogListener(activity, 9998));
            builder.setCancelable(false);
            builder.setOnKeyListener(activity.dismissKeyListener);
            Dialog dialog = builder.create();
            // MATCH_PARENT with weight 1.0 is handed to DialogButtonLayoutListener, which runs
            // when the dialog is shown.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
            dialog.setOnShowListener(new DialogButtonLayoutListener(activity, params));
            dialog.show();
        } else {
            activity.handler.sendEmptyMessage(2400);
        }
    }

    static void checkPreInstallMigration(EBookShelfActivity activity) {
        boolean stored = Settings2.settingFileExists();
        boolean preInstalled = new File("/system/etc/jp.shosai.dbooks").exists();
        Handler handler;
        int what;
        // 3400 starts the pre-install path only when no settings file exists yet and the marker
        // file is present; otherwise the chain goes to 1500.
        if (!stored && preInstalled) {
            handler = activity.handler;
            what = 3400;
        } else {
            handler = activity.handler;
            what = 1500;
        }
        handler.sendEmptyMessage(what);
    }

    static void loadSettings(EBookShelfActivity activity) {
        try {
            Settings2 settings = Settings2.getInstance();
            // With no settings file, the settings are cleared and saved; otherwise they are
            // loaded. A non-zero result from either is thrown and caught at once, so the failure
            // is ignored and 2500 is always posted.
            if (!Settings2.settingFileExists()) {
                settings.clear();
                if (settings.save() != 0) {
                    throw new ParseFailure(34669057);
                }
            } else if (settings.load() != 0) {
                throw new ParseFailure(34669058);
            }
        } catch (ParseFailure e) {
            // 失敗しても次の処理へ進む
        }
        activity.handler.sendEmptyMessage(2500);
    }

    static void resetIdCheck(EBookShelfActivity activity) {
        // Cleared here so that a later registration screen opens without the ID_CHEAK extra.
        activity.needsIdCheck = false;
        activity.handler.sendEmptyMessage(1600);
    }

    static void executePostStartup(EBookShelfActivity activity) {
        try {
            // An authentication failure is ignored, and 1700 is posted either way.
            AppActions.authenticateRegisteredUser(activity.getApplicationContext());
        } catch (ParseFailure e) {
            // 失敗しても次の処理へ進む
        }
        activity.handler.sendEmptyMessage(1700);
    }

    /**
     * アプリのバージョンが最新より古い場合は更新を案内
     */
    static void checkAppUpdate(EBookShelfActivity activity) {
        activity.getApplicationContext();
        DeviceInfo appInfo = DeviceInfo.getInstance();
        Settings2 settings = Settings2.getInstance();
        String currentVersion = appInfo.getAppVersion();
        String latestVersion = settings.getLatestVersion();
        boolean needsUpdate = false;
        // A blank latest version means no prompt, and a blank current version counts as older.
        // Otherwise compare starts from the part counts and is replaced by the first differing
        // shared part. Current 1.2 vs latest 1.10 gives 2 < 10, so compare is -1 and the prompt
        // shows. Current 1.2 vs latest 1.2.1 has equal shared parts, so Integer.compare(2, 3)
        // stays -1 and the prompt shows. Current 1.2.1 vs latest 1.2 stays 1, so there is no
        // prompt.
        if (!StringUtils.isBlank(latestVersion)) {
            // "."区切りの数値を先頭から比較する
            int compare;
            if (StringUtils.isBlank(currentVersion)) {
                compare = -1;
            } else {
                String[] currentParts = currentVersion.split("\\.");
                String[] latestParts = latestVersion.split("\\.");
                int currentLength = currentParts.length;
                int latestLength = latestParts.length;
                int count = currentLength < latestLength ? currentLength : latestLength;
                compare = Integer.compare(currentLength, latestLength);
                for (int index = 0; index < count; index++) {
                    int current = StringUtils.parseIntOrMinusOne(currentParts[index]);
                    int latest = StringUtils.parseIntOrMinusOne(latestParts[index]);
                    // A part parsed as negative stops the comparison: both negative counts as
                    // equal, a negative current part as newer, and a negative latest part as
                    // older.
                    if (current < 0 && latest < 0) {
                        compare = 0;
                        break;
                    }
                    if (current < 0) {
                        compare = 1;
                        break;
                    }
                    if (latest < 0) {
                        compare = -1;
                        break;
                    }
                    if (current > latest) {
                        compare = 1;
                        break;
                    }
                    if (current < latest) {
                        compare = -1;
                        break;
                    }
                }
            }
            needsUpdate = compare < 0;
        }
        // The update dialog cannot be cancelled, so its listeners carry the chain on; 1800 is
        // posted directly only when no update is needed.
        if (needsUpdate) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.h_msg_guide_update_app);
            builder.setTitle(R.string.h_dialog_title);
            builder.setPositiveButton(R.string.h_dialog_btn_yes, new EBookShelfDialogListener(activity));
            builder.setNegativeButton(R.string.h_dialog_btn_no, new ShelfDialogClickListener(activity));
            builder.setCancelable(false);
            CommonUtils.showWithKeyListener(builder, activity.dismissKeyListener);
        } else {
            activity.handler.sendEmptyMessage(1800);
        }
    }

    static void showRegistryIfNeeded(EBookShelfActivity activity) {
        Settings2 settings = Settings2.getInstance();
        // The registration screen opens under request 1 only for an unregistered user whose guide
        // is set to VIEW; otherwise the chain continues at 1900.
        if (settings.getRegistState() == RegistrationState.UNREGISTERED
                && settings.getRegistGuide() == DisplayState.VIEW) {
            Intent intent = new Intent(activity.getApplicationContext(), RegistryActivity.class);
            intent.putExtra("ACTIVITY", activity.activityKind);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            if (activity.needsIdCheck) {
                // The extra is added only while needsIdCheck is still true.
                intent.putExtra("ID_CHEAK", 2);
            }
            activity.startActivityForResult(intent, 1);
        } else {
            activity.handler.sendEmptyMessage(1900);
        }
    }

    static void downloadFontIfNeeded(EBookShelfActivity activity) {
        // Font setup opens under request 2. A FINISH result of 0 or 1 posts 2200, the same code
        // sent here when no setup is needed.
        if (AppActions.isFontSetupRequired()) {
            Intent intent = new Intent(activity.getApplicationContext(), DownloadShueitaiFontActivity.class);
            intent.putExtra("ACTIVITY", activity.activityKind);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivityForResult(intent, 2);
        } else {
            activity.handler.sendEmptyMessage(2200);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the registration screen and request 2 the font download. Registration
        // results 0, 1, 2, 3 and 5 continue with 1900; results 2, 3 and 5 first store a store-page
        // intent in pendingIntent.
        switch (requestCode) {
            case 1: {
                // FINISH defaults to -1 when absent, which matches no case, so control falls
                // through to setting needsReload.
                int result = data.getIntExtra("FINISH", -1);
                switch (result) {
                    case 0:
                    case 1:
                        handler.sendEmptyMessage(1900);
                        return;
                    case 2:
                        // createStoreIntent returns null under external default storage after
                        // opening the page in a browser. startLaunchActivity then builds its
                        // default intent instead.
                        pendingIntent = createStoreIntent(getString(R.string.h_url_member_regist));
                        handler.sendEmptyMessage(1900);
                        return;
                    case 3:
                        pendingIntent = createStoreIntent(getString(R.string.h_url_passwrod_reissue));
                        handler.sendEmptyMessage(1900);
                        return;
                    case 5:
                        pendingIntent = createStoreIntent(getString(R.string.h_url_device_regist));
                        handler.sendEmptyMessage(1900);
                        return;
                    default:
                        break;
                }
                break;
            }
            case 2: {
                final int result = data.getIntExtra("FINISH", -1);
                switch (result) {
                    case 0:
                    case 1:
                        handler.sendEmptyMessage(2200);
                        return;
                }
                break;
            }
            default:
                break;
        }
        // Reached for request 3, for unmatched results and for other request codes; onResume then
        // restarts through 9998.
        needsReload = true;
    }

    static void setMigrationMessageText(EBookShelfActivity activity, String text) {
        activity.migrationMessage.setText(text);
    }

    static void setMigrationProgress(EBookShelfActivity activity, int progress) {
        activity.migrationProgressBar.setProgress(progress);
    }

    /**
     * Binds the migration progress bar, with its maximum set to 100, and the message view. It must
     * run before setMigrationProgress or setMigrationMessageText.
     */
    final void waitForBackgroundTasks() {
        migrationProgressBar = (ProgressBar) findViewById(R.id.h_ebook_shelf_migration_progressbar);
        migrationProgressBar.setMax(100);
        migrationMessage = (TextView) findViewById(R.id.h_ebook_shelf_migration_message);
    }

    final void setMigrationNoticeVisible(boolean enabled) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.h_ebook_shelf_layout_migration_notify);
        // GONE rather than INVISIBLE, so the hidden notice takes no layout space.
        layout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private Intent createStoreIntent(String url) {
        Intent intent;
        // Under external default storage the URL is opened in a browser right away and null is
        // returned. Otherwise the method returns a StoreActivity intent carrying the URL, to be
        // launched later.
        if (AppConstants.defaultStorage == StorageType.EXTERNAL) {
            openInBrowser(url);
            intent = null;
        } else {
            intent = new Intent(this, StoreActivity.class);
            intent.putExtra("URL", url);
            intent.putExtra("ACTIVITY", activityKind);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        return intent;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The result comes only from isNavigationKey; super.dispatchKeyEvent is not called here.
        return isNavigationKey(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Activityの作成
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Identifies this screen; it is passed as the ACTIVITY extra of the intents this class
        // builds for the app's own screens.
        activityKind = 268435457;
        setContentView(R.layout.h_activity_ebookshelf);

        needsReload = false;
        migrationState = 0;
        migrationProgressBar = null;
        migrationMessage = null;
        pendingIntent = null;

        // The chain starts with 1100 after 500 ms; onResume removes this message if needsReload is
        // set by then.
        Message msg = new Message();
        msg.what = 1100;
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * Activityの破棄
     */
    @Override
    public void onDestroy() {
        // Download and migration calls run first, and both services are unbound only afterwards,
        // before super.onDestroy.
        DownloadServiceClient.resumeDownloads();
        SyncAction.clearFlags();
        MigrationServiceBridge.runTracked();
        DownloadServiceClient.pauseDownloads();
        HontoApplication app = (HontoApplication) getApplication();
        app.unbindMigrationService();
        app.unbindDownloadService();
        super.onDestroy();
    }

    /**
     * Activityのキーダウン
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed and does nothing, so this screen cannot be left with the back key.
            case KeyEvent.KEYCODE_BACK: {
                return true;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Activityの再開
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needsReload) {
            // Drops a delayed 1100 that is not yet delivered, so it does not run alongside the
            // 9998 posted next.
            handler.removeMessages(1100);
            handler.sendEmptyMessage(9998);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
}
