package jp.co.seldevex.eps.ebook_app.android;

import android.webkit.WebViewClient;

/**
 * ViewerGuideActivity の WebViewClient。
 * URL の読み込みは上書きせず、リンクは WebView 内で開く。
 */
class ViewerGuideWebViewClient extends WebViewClient {

	final ViewerGuideActivity activity;

	ViewerGuideWebViewClient(ViewerGuideActivity activity) {
		this.activity = activity;
	}
}
