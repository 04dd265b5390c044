/*
 * WebViewClient that holds a TTTHowToUse reference and keeps every default callback.
 */
package jp.co.gartevex.ttt.luna;

import android.webkit.WebViewClient;

/**
 * 使い方WebView WebViewClient
 */
class HowToUseWebViewClient extends WebViewClient{
	final TTTHowToUse howToUse;
	
	HowToUseWebViewClient(TTTHowToUse howToUse){
		this.howToUse = howToUse;
	}
}
