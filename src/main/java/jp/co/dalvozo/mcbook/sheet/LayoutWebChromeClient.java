/*
 * Chrome client whose progress callback only runs the default WebChromeClient handling; the layout
 * passed in is not kept.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class LayoutWebChromeClient extends WebChromeClient {

	LayoutWebChromeClient(SheetWebLayout layout) {
	}

	@Override
	public void onProgressChanged(WebView webView, int newProgress) {
		super.onProgressChanged(webView, newProgress);
	}

}
