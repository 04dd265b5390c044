/*
 * Web view client for a SheetWebView that passes each callback it overrides to the web view's
 * webViewClient field when set, otherwise to the default WebViewClient behaviour, returning
 * whichever result that handler gives. onPageFinished also calls hideProgress after either path,
 * so progress is hidden even without a delegate. The delegate is read on every call, so it can be
 * swapped at any time.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SheetWebViewClient extends WebViewClient {
	/**
	 * Web view whose webViewClient field is the delegate.
	 */
	final SheetWebView webView;
	
	SheetWebViewClient(SheetWebView webView) {
		super();
		this.webView = webView;
	}

	@Override
	public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
		if (this.webView.webViewClient != null) {
			this.webView.webViewClient.doUpdateVisitedHistory(webView, url, isReload);
		} else {
			super.doUpdateVisitedHistory(webView, url, isReload);
		}
	}

	@Override
	public void onFormResubmission(WebView webView, Message dontResend, Message resend) {
		// Without a delegate the default does not resend the form data.
		if (this.webView.webViewClient != null) {
			this.webView.webViewClient.onFormResubmission(webView, dontResend, resend);
		} else {
			super.onFormResubmission(webView, dontResend, resend);
		}
	}

	@Override
	public void onLoadResource(WebView webView, String url) {
		if (this.webView.webViewClient != null) {
			this.webView.webViewClient.onLoadResource(webView, url);
		} else {
			super.onLoadResource(webView, url);
		}
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		if (this.webView.webViewClient != null) {
			this.webView.webViewClient.onPageFinished(webView, url);
		} else {
			super.onPageFinished(webView, url);
		}
		// Placed after delegation so it runs whether or not a delegate handled the event.
		this.webView.hideProgress();
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		if (this.webView.webViewClient != null) {
			this.webView.webViewClient.onPageStarted(webView, url, favicon);
		} else {
			super.onPageStarted(webView, url, favicon);
		}
	}

	@Override
	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		if (this.webView.webViewClient != null) {
			this.webView.webViewClient.onReceivedError(webView, errorCode, description, failingUrl);
		} else {
			super.onReceivedError(webView, errorCode, description, failingUrl);
		}
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler handler, String host, String realm) {
		if (this.webView.webViewClient != null) {
			// Without a delegate the default cancels the authentication request.
			this.webView.webViewClient.onReceivedHttpAuthRequest(webView, handler, host, realm);
		} else {
			super.onReceivedHttpAuthRequest(webView, handler, host, realm);
		}
	}

	@Override
	public void onScaleChanged(WebView webView, float oldScale, float newScale) {
		if (this.webView.webViewClient != null) {
			this.webView.webViewClient.onScaleChanged(webView, oldScale, newScale);
		} else {
			super.onScaleChanged(webView, oldScale, newScale);
		}
	}

	@Override
	public void onTooManyRedirects(WebView webView, Message cancelMsg, Message continueMsg) {
		if (this.webView.webViewClient != null) {
			this.webView.webViewClient.onTooManyRedirects(webView, cancelMsg, continueMsg);
		} else {
			super.onTooManyRedirects(webView, cancelMsg, continueMsg);
		}
	}

	@Override
	public void onUnhandledKeyEvent(WebView webView, KeyEvent event) {
		if (this.webView.webViewClient != null) {
			this.webView.webViewClient.onUnhandledKeyEvent(webView, event);
		} else {
			super.onUnhandledKeyEvent(webView, event);
		}
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent event) {
		if (this.webView.webViewClient != null) {
			// True from the delegate keeps the key from the web view; the default returns false.
			return this.webView.webViewClient.shouldOverrideKeyEvent(webView, event);
		} else {
			return super.shouldOverrideKeyEvent(webView, event);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		if (this.webView.webViewClient != null) {
			// The delegate's result decides: true consumes the URL, false lets the web view load
			// it; the default returns false.
			return this.webView.webViewClient.shouldOverrideUrlLoading(webView, url);
		} else {
			return super.shouldOverrideUrlLoading(webView, url);
		}
	}
}
