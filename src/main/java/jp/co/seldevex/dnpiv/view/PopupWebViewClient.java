/*
 * WebView client for a PopupView that limits navigation to the popup's base URL. The load, page
 * start, page finish and error callbacks only defer to the default behaviour.
 */
package jp.co.seldevex.dnpiv.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PopupWebViewClient extends WebViewClient {
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String url) {
        super.onReceivedError(webView, errorCode, description, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops WebView from loading the URL. Only URLs that start with
        // popupView.baseUrl load inside the popup, and every other URL is refused here.
        return !url.startsWith(this.popupView.baseUrl);
    }

    public PopupWebViewClient(PopupView popupView) {
        super();
        this.popupView = popupView;
    }

    final PopupView popupView;
}
