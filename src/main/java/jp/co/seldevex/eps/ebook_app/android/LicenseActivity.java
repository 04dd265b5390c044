/*
 * Shows the license text from a raw resource on a toolbar screen whose overflow menu jumps to the
 * library or the download list. onCreate builds the toolbar and posts message 1100 to handler.
 * showLicense reads the resource line by line into a TextView, and onMenuItemSelected picks the
 * target screen and starts it.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.common.AppConstants;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;

/**
 * ライセンス表示画面
 */
public class LicenseActivity
extends BaseActivity {

	/**
	 * Receives message 1100 posted at the end of onCreate; it is constructed with this activity.
	 */
	Handler handler = new LicenseMessageHandler(this);

    /**
     * ライセンス文をリソースから読み込んで表示する
     */
    static void showLicense(LicenseActivity activity) {
        Resources resources = activity.getResources();
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            InputStream stream = resources.openRawResource(R.raw.android_license);
            reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            // On an IOException the loop stops, and the text appended so far is still shown; an
            // empty resource gives empty text.
            while ((line = reader.readLine()) != null) {
                // Every line, including the last, is followed by AppConstants.lineSeparator, so
                // the resource's own line endings are replaced by that separator.
                builder.append(line + AppConstants.lineSeparator);
            }
        } catch (IOException e) {
            // 読み込めた分だけ表示する
        } finally {
            // reader stays null if opening the resource threw before it was assigned; closing the
            // BufferedReader also closes the wrapped reader and stream.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // クローズ失敗は無視する
                }
            }
        }
        ((TextView) activity.findViewById(R.id.h_license)).setText(builder.toString());
    }

    /**
     * 生成
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        { 

        //画面種別設定
        activityKind = 134217910;

        //画面レイアウト設定(view構築)
        setContentView(R.layout.h_activity_license);

        // toolbar and titleView are inherited fields, assigned here before setTitleText is called.
        toolbar = (Toolbar) findViewById(R.id.h_toolbar);

        this.titleView = (TextView) findViewById(R.id.h_toolbar_title);
        this.setTitleText(getString(R.string.h_actionbar_title_license));

        // The menu is inflated before its click listener is set, and the listener is given this
        // activity.
        toolbar.inflateMenu(R.menu.h_option_menu_no_action_overflow);
        toolbar.setOnMenuItemClickListener(new LicenseMenuListener(this));

        toolbar.setNavigationIcon(R.drawable.h_actionbar_store_enabled);
        toolbar.setNavigationOnClickListener(new LicenseCloseClickListener(this));

        // Posted only after setContentView, so the views of this layout exist when the queued
        // message is handled.
        handler.sendEmptyMessage(1100);

        }
    }

    /**
     * オーバーフローメニュー選択時の画面遷移
     */
    static boolean onMenuItemSelected(LicenseActivity activity, MenuItem item) {
        // Only the library and download items navigate; any other id returns true without starting
        // anything.
        int itemId = item.getItemId();
        Intent intent;
        if (itemId == R.id.h_option_menu_no_action_overflow_library) {
            // The library intent is built from the current display mode.
            intent = AppActions.createLibraryIntent(activity, activity.hontoApp.getDisplayMode());
        } else {
            if (itemId != R.id.h_option_menu_no_action_overflow_download) {
                return true;
            }
            intent = new Intent(activity, DownloadListActivity.class);
        }
        // Both targets receive this screen's kind under ACTIVITY, and
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target forward instead
        // of creating another.
        intent.putExtra("ACTIVITY", activity.activityKind);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
        return true;
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent inputEvent) {
	    // Whether each key event counts as handled is decided by isNavigationKey alone;
	    // super.dispatchKeyEvent is not called.
	    return isNavigationKey(inputEvent);
	}
    
    /**
     * 画面アクティブ(再開)
     */
    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * 画面非アクティブ(一時停止)
     */
    @Override
    public void onPause()
    {
        super.onPause();
    }
    
    /**
     * 閉じる(停止)
     */
    @Override
    public void onStop()
    {
        super.onStop();
    }
    
    /**
     * 破壊
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    /**
     * コンフィグ変更
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
