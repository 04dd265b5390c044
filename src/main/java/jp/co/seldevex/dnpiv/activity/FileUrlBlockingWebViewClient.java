/*
 * WebView client that cancels navigation to any URL starting with file: and lets the WebView load
 * every other URL itself.
 */
package jp.co.seldevex.dnpiv.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * file: スキームへの URL 遷移を抑止するクライアント。
 *
 */
class FileUrlBlockingWebViewClient extends WebViewClient {
    FileUrlBlockingWebViewClient() {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("file:")) {
            return true;
        }
        else {
            return false;
        }
    }

}
