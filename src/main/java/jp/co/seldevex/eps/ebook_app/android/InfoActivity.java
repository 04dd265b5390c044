/*
 * Acts as the app-information and settings menu screen, from which the user opens the other
 * setting screens. onCreate builds the toolbar and gives each of the ten menu rows its own
 * InfoMenuClickListener bound to this activity. Each show* method opens one target screen in the
 * same way, and handleMenuItemClick does the same for the toolbar menu. onResume re-reads the
 * shared Settings2 singleton every time the screen returns, so changes made on other screens are
 * reflected here. onPause writes that singleton back.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.common.AppConstants;
import app.common.DeviceInfo;
import app.common.OnOff;
import app.common.ParseFailure;
import app.common.RegistrationState;
import app.common.VisibilityState;
import app.db.MbjDatabaseHelper;
import app.db.model.ViewSettings;
import app.book.query.UserStateTable;
import app.book.font.Settings2;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

/**
 * このアプリについて
 *
 */
public class InfoActivity extends BaseActivity {

    Handler messageHandler3 = new InfoHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every navigation intent built below carries this value as the "ACTIVITY" extra;
        // LibraryBaseActivity.readIntentExtras reads that extra into its mode field.
        activityKind = 134217905;
        setContentView(R.layout.h_activity_info);

        // The inherited toolbar fields must be looked up here, because the calls that follow
        // dereference toolbar straight away.
        toolbar = (Toolbar) findViewById(R.id.h_toolbar);
        titleView = (TextView) findViewById(R.id.h_toolbar_title);
        volumeCountView = (TextView) findViewById(R.id.h_toolbar_count);

        setTitleText(getString(R.string.h_actionbar_title_info));
        toolbar.inflateMenu(R.menu.h_option_menu_no_action_overflow);
        toolbar.setOnMenuItemClickListener(new InfoMenuItemClickListener(this));
        toolbar.setNavigationIcon(R.drawable.h_actionbar_store_enabled);
        toolbar.setNavigationOnClickListener(new InfoClickListener(this));

        updateOptionMenu();

        // Both the registry row and the release row are wired here, even though onResume always
        // hides one of them depending on the registration state.
        findViewById(R.id.h_info_layout_registry).setOnClickListener(new InfoMenuClickListener(this, null));
        findViewById(R.id.h_info_layout_release).setOnClickListener(new InfoMenuClickListener(this, null));
        findViewById(R.id.h_info_layout_sync_download).setOnClickListener(new InfoMenuClickListener(this, null));
        findViewById(R.id.h_info_layout_font).setOnClickListener(new InfoMenuClickListener(this, null));
        findViewById(R.id.h_info_layout_content).setOnClickListener(new InfoMenuClickListener(this, null));
        findViewById(R.id.h_info_layout_thumbnail).setOnClickListener(new InfoMenuClickListener(this, null));
        findViewById(R.id.h_info_layout_start).setOnClickListener(new InfoMenuClickListener(this, null));
        findViewById(R.id.h_info_layout_help).setOnClickListener(new InfoMenuClickListener(this, null));
        findViewById(R.id.h_info_layout_library).setOnClickListener(new InfoMenuClickListener(this, null));
        findViewById(R.id.h_info_layout_license).setOnClickListener(new InfoMenuClickListener(this, null));
    }

    // 各設定画面への遷移
    void showRegistryActivity() {
        Intent intent = new Intent(this, RegistryActivity.class);
        intent.putExtra("ACTIVITY", activityKind);
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target to the top of
        // the task instead of stacking a new one; that reused instance then receives the intent
        // through onNewIntent. Every show* method below follows this same pattern.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    void showReleaseActivity() {
        Intent intent = new Intent(this, ReleaseActivity.class);
        intent.putExtra("ACTIVITY", activityKind);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    void showSyncDownloadSetting() {
        Intent intent = new Intent(this, SettingSyncDownloadActivity.class);
        intent.putExtra("ACTIVITY", activityKind);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    void showDownloadFont() {
        Intent intent = new Intent(this, DownloadFontActivity.class);
        intent.putExtra("ACTIVITY", activityKind);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    void showContentDataSetting() {
        Intent intent = new Intent(this, SettingContentDataActivity.class);
        intent.putExtra("ACTIVITY", activityKind);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    // サムネイル表示チェックの切り替え
    void toggleThumbnailCheck() {
        CheckBox checkThumbnail = (CheckBox) findViewById(R.id.h_info_thumbnail_check);
        // setChecked fires the OnCheckedChangeListener attached in onResume, so a row tap changes
        // the setting through the same path as tapping the box itself.
        checkThumbnail.setChecked(!checkThumbnail.isChecked());
    }

    void showStartScreenSetting() {
        Intent intent = new Intent(this, SettingStartScreenActivity.class);
        intent.putExtra("ACTIVITY", activityKind);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    void showHelp() {
        Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra("ACTIVITY", activityKind);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    void showLibrarySetting() {
        Intent intent = new Intent(this, SettingLibraryActivity.class);
        intent.putExtra("ACTIVITY", activityKind);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    void showLicense() {
        Intent intent = new Intent(this, LicenseActivity.class);
        intent.putExtra("ACTIVITY", activityKind);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    // ツールバーのメニュー選択
    boolean handleMenuItemClick(MenuItem item) {
        // Only the library and download items navigate; any other id returns true without starting
        // anything, so the click is still reported as handled.
        int itemId = item.getItemId();
        Intent intent;
        if (itemId == R.id.h_option_menu_no_action_overflow_library) {
            // The library intent is built by AppActions from the app's current display mode. It
            // then gets the same extra and flag as the download intent below.
            intent = AppActions.createLibraryIntent(this, hontoApp.getDisplayMode());
        } else {
            if (itemId != R.id.h_option_menu_no_action_overflow_download) {
                return true;
            }
            intent = new Intent(this, DownloadListActivity.class);
        }
        intent.putExtra("ACTIVITY", activityKind);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Writes out any changes made to the Settings2 singleton while this screen was shown, such
        // as the thumbnail choice.
        Settings2.getInstance().save();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This work is done in onResume rather than onCreate, so that returning from the registry
        // or release screen shows the new state.
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        Settings2 settings = Settings2.getInstance();
        LinearLayout layoutRegistry = (LinearLayout) findViewById(R.id.h_info_layout_registry);
        LinearLayout layoutRelease = (LinearLayout) findViewById(R.id.h_info_layout_release);

        // 利用登録メニュー/利用解除メニュー
        if (settings.getRegistState() == RegistrationState.UNREGISTERED) {
            layoutRegistry.setVisibility(View.VISIBLE);
            layoutRelease.setVisibility(View.GONE);
        }
        else {
            layoutRegistry.setVisibility(View.GONE);
            layoutRelease.setVisibility(View.VISIBLE);
        }
        // 同期ダウンロード/ダウンロードメニュー
        TextView txt = (TextView) findViewById(R.id.h_info_sync_download_title);
        if(AppConstants.defaultOnOff == OnOff.OFF){
            txt.setText(getString(R.string.h_info_download_title));
        }else {
            txt.setText(getString(R.string.h_info_syncdownload_title));
        }
        // サムネイル表示の反映
        CheckBox checkThumbnail = (CheckBox) findViewById(R.id.h_info_thumbnail_check);
        // The box is checked for every thumbnail state except HIDE. It is set before this call's
        // listener is attached, so the new listener does not see this initial value.
        checkThumbnail.setChecked(settings.getThumbnailDisplay() != VisibilityState.HIDE);
        checkThumbnail.setOnCheckedChangeListener(new InfoCheckedChangeListener(this, settings));

        TextView infoVersion = (TextView) findViewById(R.id.h_info_version_sub);
        infoVersion.setText(deviceInfo.getAppVersion());

        TextView infoSyncDate = (TextView) findViewById(R.id.h_info_sync_date_sub);
        //同期日
        String direction = "";
        if (Settings2.getInstance().getRegistState() == RegistrationState.REGISTERED) {
            DownloadServiceClient.clearSessions();
            Settings2 settings2 = Settings2.getInstance();
            // A new helper is created on each resume. The database is closed in finally, so it is
            // released even when findByUserId throws ParseFailure.
            SQLiteOpenHelper dbHelper = new MbjDatabaseHelper(this);
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getReadableDatabase();
                UserStateTable tab = new UserStateTable(db);
                ViewSettings us = tab.findByUserId(settings2.getUserId());
                // The text shown under the sync-date label is ViewSettings.getDirection() for the
                // current Settings2 user id.
                if (us != null) direction = us.getDirection();
            } catch (ParseFailure e) {
                // 何もしない
            } finally {
                if (db != null) db.close();
            }
            DownloadServiceClient.clear();
        }
        infoSyncDate.setText(direction);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
