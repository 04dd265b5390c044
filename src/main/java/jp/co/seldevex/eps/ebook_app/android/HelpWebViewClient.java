package jp.co.seldevex.eps.ebook_app.android;

import android.webkit.WebViewClient;

/**
 * HelpActivity の WebViewClient。
 * URL の読み込みは上書きせず、リンクは WebView 内で開く。
 */
class HelpWebViewClient extends WebViewClient {

	final HelpActivity activity;

	HelpWebViewClient(HelpActivity activity) {
		this.activity = activity;
	}
}
