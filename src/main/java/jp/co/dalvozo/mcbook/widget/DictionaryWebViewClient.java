/*
 * WebView client for the dictionary popup. Page-finished events act only when the popup's keyword
 * equals its loaded keyword, and every link navigation is cancelled and handed to the listener, if
 * one is set.
 */
package jp.co.dalvozo.mcbook.widget;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class DictionaryWebViewClient extends WebViewClient {
	final DictionaryPopupView view;
	
	DictionaryWebViewClient(DictionaryPopupView view) {
		super();
		this.view = view;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		if (TextUtils.equals(this.view.keyword, this.view.loadedKeyword)) {
			// With webLoaded set, the stored extract is loaded and the flag is cleared; when that
			// load finishes, this branch is skipped and the popup is shown.
			if (this.view.webLoaded) {
				view.loadDataWithBaseURL(null, this.view.loadedExtract, "text/html", "utf-8", null);
				this.view.webLoaded = false;
			} else {
				this.view.show();
			}
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (this.view.dictionaryListener != null) {
			this.view.dictionaryListener.onLinkClicked(url);
		}
		return true;
	}
}
