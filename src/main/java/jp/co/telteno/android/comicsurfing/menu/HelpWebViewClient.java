/*
 * A WebViewClient that holds a MenuHelp reference and overrides no callbacks.
 */
package jp.co.telteno.android.comicsurfing.menu;

import android.webkit.WebViewClient;

class HelpWebViewClient extends WebViewClient {
	private final MenuHelp menuHelp;

	HelpWebViewClient( MenuHelp menuHelp ) {
		this.menuHelp = menuHelp;
	}

}
