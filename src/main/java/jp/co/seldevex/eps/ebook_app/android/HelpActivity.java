/*
 * Shows the help page in a WebView with JavaScript on. onCreate only sets the layout and posts
 * message 1100 to HelpMessageHandler, and initWebView loads the page from the help string
 * resource. The back key moves back through the web view's history before it is handled as a
 * normal back press.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import app.reader.ids.StringRes;
import jp.booksmart.bookers.R;

public class HelpActivity extends BaseActivity {

    WebView webView = null;
    Handler handler = new HelpMessageHandler(this);

    /**
     * Finds the web view, attaches HelpWebViewClient, sets the scrollbar style and loads the help
     * URL from the string resource.
     */
    static void initWebView(HelpActivity activity) {

        activity.webView = (WebView) activity.findViewById(R.id.h_help_webview);
        activity.webView.setWebViewClient(new HelpWebViewClient(activity));
        activity.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        activity.webView.getSettings().setJavaScriptEnabled(true);
        activity.webView.loadUrl(activity.getString(StringRes.h_html_help));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        activityKind = 134217909;
        setContentView(R.layout.h_activity_help);

        handler.sendEmptyMessage(1100);
    }

    @Override
    public void onDestroy() {

        // Loading is stopped before the web view is destroyed, and the field is then cleared.
        webView.stopLoading();
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns false once goBack has run, so the base class back handling is skipped while
        // there is history.
        if((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()){
            webView.goBack();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onStop() {

        super.onStop();
    }
}
