/*
 * Shows help as a local HTML page in a WebView with JavaScript on. Back first steps back through
 * the page history and closes the screen with RESULT_CANCELED only when there is no earlier page.
 * The status bar and orientation follow the settings saved through DataManager, as in the other
 * settings screens.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;

public class SettingHelpActivity extends Activity {

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // キーごとのイベント処理
        boolean eventSwitch = true;
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
            if (event.getAction() == KeyEvent.ACTION_UP) {
                WebView webView = (WebView) findViewById(ResourceIds.s_SettingHelp);
                // canGoBack is false on the first page shown, so Back there finishes the activity.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                else {
                    this.setResult(RESULT_CANCELED);
                    this.finish();
                }
            }
            break;
        default:
            eventSwitch = false;
            break;
        }

        if (!eventSwitch) {
            // どのキーにも該当しなかった場合、スーパークラスのメソッドを呼び出す
            return super.dispatchKeyEvent(event);
        }

        return eventSwitch;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // WebView のデータディレクトリ接尾辞を設定する（設定できない場合は無視する）
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                WebView.setDataDirectorySuffix("XMDF");
            } catch (IllegalStateException | IllegalArgumentException e) {
            }
        }

        boolean statusbar;
        statusbar = DataManager.readStatusBar(this);        // ステータスバーの表示・非表示状態を読み込み
        if (statusbar) {
            // ステータスバーを表示
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);        // フルスクリーンフラグを落とす
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);// 非フルスクリーン強制フラグを立てる
        }
        else {
            // ステータスバーを非表示
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);    // 非フルスクリーン強制フラグを落とす
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);            // フルスクリーンフラグを立てる
        }

        // タイトルバー非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutRes.s_setting_help_layout);

        WebView webView = (WebView) findViewById(ResourceIds.s_SettingHelp);
        webView.setScrollBarStyle(android.webkit.WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SettingHelpWebViewClient(this));
        webView.loadUrl("file:///android_asset/Text_Viewer\\index.html");

        setRequestedOrientation(DataManager.readOrientation(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 画面の向き設定を読み込み
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}

// EOF
