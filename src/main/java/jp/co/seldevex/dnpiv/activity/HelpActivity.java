/*
 * Shows a help page in a WebView with JavaScript, DOM storage and zoom enabled. The URL comes from
 * the ViewerInfoFactory singleton, unless the "failedDisplayPage" extra is true, in which case a
 * string resource supplies a different page. The back key first steps back through the WebView
 * history and leaves the screen only when there is none. onDestroy detaches and destroys the
 * WebView before the activity is torn down.
 */
package jp.co.seldevex.dnpiv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import app.reader.ids.BackgroundResources;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.seldevex.dnpiv.view.viewerinfo.ViewerInfoFactory;

public class HelpActivity extends BaseActivity {
    private WebView webView = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(LayoutRes.v_dnpiv_help);

        webView = null;
        webView = (WebView) findViewById(ResourceIds.v_dnpiv_help_web_view);
        webView.setWebViewClient(new FileUrlBlockingWebViewClient());
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);

        String filename = ViewerInfoFactory.getInstance().getHelpUrl();

        Intent intent = getIntent();

        // 表示に問題があった場合
        if (intent.getBooleanExtra("failedDisplayPage", false)) {
            filename = getString(StringRes.v_dnpiv_html_image_help_failed_display);
        }

        webView.loadUrl(filename);

        final Toolbar toolbar = (Toolbar) findViewById(ResourceIds.v_dnpiv_toolbar);
        toolbar.setTitle(StringRes.v_dnpiv_help);
        toolbar.setNavigationIcon(BackgroundResources.v_dnpiv_menu_home);
        toolbar.setNavigationOnClickListener(new HelpCloseListener(this));

        // 画面名を送信
        logScreen(getString(StringRes.v_dnpiv_screen_name_help));
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent before destroy, so the view tree no later holds a
        // destroyed view. The field is then nulled so onDestroy runs its cleanup only once.
        if (webView != null) {
            final ViewGroup webViewContainer = (ViewGroup) webView.getParent();
            if (webViewContainer != null) {
                webViewContainer.removeView(webView);
            }

            webView.stopLoading();
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous help page while history exists. Otherwise the default handling
        // runs, which normally closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // A recreated instance closes instead of reloading the help page.
        super.onRestoreInstanceState(savedInstanceState);
        finish();
    }

}
