/*
 * Chrome client for a SheetWebView that forwards each callback it overrides to the web view's
 * chromeClient field when that is set, and otherwise runs the default WebChromeClient behaviour.
 * The field is read on every call, so a client set or cleared later takes effect on the next
 * event. Return values come straight from whichever handler runs.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class SheetWebChromeClient extends WebChromeClient {
	/**
	 * Web view whose chromeClient field is the delegate.
	 */
	final SheetWebView webView;
	
	SheetWebChromeClient(SheetWebView webView) {
		super();
		this.webView = webView;
	}

	@Override
	public void onCloseWindow(WebView window) {
		if (this.webView.chromeClient != null) {
			this.webView.chromeClient.onCloseWindow(window);
		} else {
			super.onCloseWindow(window);
		}
	}

	@Override
	public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		// A delegate returning true takes over resultMsg and must send it with the new web view;
		// the default returns false, so no window opens.
		if (this.webView.chromeClient != null) {
			return this.webView.chromeClient.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
		} else {
			return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
		}
	}

	@Override
	public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
		// A delegate returning true must call confirm or cancel on result itself; the default
		// returns false and the web view shows its own dialog.
		if (this.webView.chromeClient != null) {
			return this.webView.chromeClient.onJsAlert(webView, url, message, result);
		} else {
			return super.onJsAlert(webView, url, message, result);
		}
	}

	@Override
	public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult result) {
		// The same handled-or-default rule as for alerts applies to the unload prompt.
		if (this.webView.chromeClient != null) {
			return this.webView.chromeClient.onJsBeforeUnload(webView, url, message, result);
		} else {
			return super.onJsBeforeUnload(webView, url, message, result);
		}
	}

	@Override
	public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
		if (this.webView.chromeClient != null) {
			return this.webView.chromeClient.onJsConfirm(webView, url, message, result);
		} else {
			return super.onJsConfirm(webView, url, message, result);
		}
	}

	@Override
	public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
		// A delegate returning true must answer through result with confirm or cancel.
		if (this.webView.chromeClient != null) {
			return this.webView.chromeClient.onJsPrompt(webView, url, message, defaultValue, result);
		} else {
			return super.onJsPrompt(webView, url, message, defaultValue, result);
		}
	}

	@Override
	public void onProgressChanged(WebView webView, int newProgress) {
		// Progress values from 0 to 100 reach the delegate unchanged.
		if (this.webView.chromeClient != null) {
			this.webView.chromeClient.onProgressChanged(webView, newProgress);
		} else {
			super.onProgressChanged(webView, newProgress);
		}
	}

	@Override
	public void onReceivedIcon(WebView webView, Bitmap icon) {
		if (this.webView.chromeClient != null) {
			this.webView.chromeClient.onReceivedIcon(webView, icon);
		} else {
			super.onReceivedIcon(webView, icon);
		}
	}

	@Override
	public void onReceivedTitle(WebView webView, String title) {
		if (this.webView.chromeClient != null) {
			this.webView.chromeClient.onReceivedTitle(webView, title);
		} else {
			super.onReceivedTitle(webView, title);
		}
	}

	@Override
	public void onRequestFocus(WebView webView) {
		if (this.webView.chromeClient != null) {
			this.webView.chromeClient.onRequestFocus(webView);
		} else {
			super.onRequestFocus(webView);
		}
	}

}
