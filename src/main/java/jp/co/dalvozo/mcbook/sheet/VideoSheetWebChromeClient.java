/*
 * Chrome client for a SheetWebView, built on SheetWebChromeClient. It covers the video poster and
 * loading view, custom full-screen views, console messages, storage quotas, geolocation prompts,
 * visited history, the JavaScript timeout and touch icons. It keeps its own reference to the web
 * view, so each callback can consult the client that the web view holds at that moment.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

/**
 * SheetWebViewのChromeクライアント
 */
class VideoSheetWebChromeClient extends SheetWebChromeClient {
	/**
	 * 構築
	 */
	VideoSheetWebChromeClient(SheetWebView web) {
		// Every override below forwards to sheetWebView.chromeClient when it is set and falls back to
		// the WebChromeClient default otherwise. The field is read on each call, so a client
		// assigned later still takes effect.
		super(web);
		sheetWebView = web;
	}
	
	/* (非 Javadoc)
	 * @see android.webkit.WebChromeClient#getDefaultVideoPoster()
	 */
	@Override
	public Bitmap getDefaultVideoPoster() {
		if (sheetWebView.chromeClient != null) {
			return sheetWebView.chromeClient.getDefaultVideoPoster();
		}
		// With no delegate, the superclass result is returned.
		return super.getDefaultVideoPoster();
	}

	/* (非 Javadoc)
	 * @see android.webkit.WebChromeClient#getVideoLoadingProgressView()
	 */
	@Override
	public View getVideoLoadingProgressView() {
		if (sheetWebView.chromeClient != null) {
			return sheetWebView.chromeClient.getVideoLoadingProgressView();
		}
		return super.getVideoLoadingProgressView();
	}

	/* (非 Javadoc)
	 * @see android.webkit.WebChromeClient#getVisitedHistory(android.webkit.ValueCallback)
	 */
	@Override
	public void getVisitedHistory(ValueCallback<String[]> callback) {
		// Whichever handler runs receives the callback, and the history list reaches the WebView
		// only through it.
		if (sheetWebView.chromeClient != null) {
			sheetWebView.chromeClient.getVisitedHistory(callback);
		} else {
			super.getVisitedHistory(callback);
		}
	}

	/* (非 Javadoc)
	 * @see android.webkit.WebChromeClient#onConsoleMessage(java.lang.String, int, java.lang.String)
	 */
	@Override
	public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		// This is the three-argument console overload; only this form is redirected by this class.
		if (sheetWebView.chromeClient != null) {
			sheetWebView.chromeClient.onConsoleMessage(message, lineNumber, sourceID);
		} else {
			super.onConsoleMessage(message, lineNumber, sourceID);
		}
	}

	/* (非 Javadoc)
	 * @see android.webkit.WebChromeClient#onExceededDatabaseQuota(java.lang.String, java.lang.String, long, long, long, android.webkit.WebStorage.QuotaUpdater)
	 */
	@Override
	public void onExceededDatabaseQuota(String url, String databaseIdentifier,
			long quota, long estimatedDatabaseSize, long totalQuota,
			WebStorage.QuotaUpdater quotaUpdater) {
		// The QuotaUpdater is passed on unchanged; the handler that receives it must call
		// updateQuota for the database to proceed.
		if (sheetWebView.chromeClient != null) {
			sheetWebView.chromeClient.
				onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
		} else {
			super.
				onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
		}
	}

	/* (非 Javadoc)
	 * @see android.webkit.WebChromeClient#onGeolocationPermissionsHidePrompt()
	 */
	@Override
	public void onGeolocationPermissionsHidePrompt() {
		if (sheetWebView.chromeClient != null) {
			sheetWebView.chromeClient.onGeolocationPermissionsHidePrompt();
		} else {
			super.onGeolocationPermissionsHidePrompt();
		}
	}

	/* (非 Javadoc)
	 * @see android.webkit.WebChromeClient#onGeolocationPermissionsShowPrompt(java.lang.String, android.webkit.GeolocationPermissions.Callback)
	 */
	@Override
	public void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		// The Callback passed on is how this origin is granted or denied, so the handler that
		// receives it must invoke it.
		if (sheetWebView.chromeClient != null) {
			sheetWebView.chromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
		} else {
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
	}

	/* (非 Javadoc)
	 * @see android.webkit.WebChromeClient#onHideCustomView()
	 */
	@Override
	public void onHideCustomView() {
		// Show and hide reach the same handler only while chromeClient stays the same between the
		// two calls.
		if (sheetWebView.chromeClient != null) {
			sheetWebView.chromeClient.onHideCustomView();
		} else {
			super.onHideCustomView();
		}
	}

	/* (非 Javadoc)
	 * @see android.webkit.WebChromeClient#onJsTimeout()
	 */
	@Override
	public boolean onJsTimeout() {
		if (sheetWebView.chromeClient != null) {
			// The boolean result is passed back unchanged, so the delegate decides whether the
			// timed-out script is interrupted.
			return sheetWebView.chromeClient.onJsTimeout();
		}
		return super.onJsTimeout();
	}

	/* (非 Javadoc)
	 * @see android.webkit.WebChromeClient#onReachedMaxAppCacheSize(long, long, android.webkit.WebStorage.QuotaUpdater)
	 */
	@Override
	public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
			WebStorage.QuotaUpdater quotaUpdater) {
		// As with the database quota, the handler given the QuotaUpdater must call it.
		if (sheetWebView.chromeClient != null) {
			sheetWebView.chromeClient.
				onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
		} else {
			super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
		}
	}

	/* (非 Javadoc)
	 * @see android.webkit.WebChromeClient#onReceivedTouchIconUrl(android.webkit.WebView, java.lang.String, boolean)
	 */
	@Override
	public void onReceivedTouchIconUrl(WebView view, String url,
			boolean precomposed) {
		if (sheetWebView.chromeClient != null) {
			sheetWebView.chromeClient.onReceivedTouchIconUrl(view, url, precomposed);
		} else {
			super.onReceivedTouchIconUrl(view, url, precomposed);
		}
	}

	/* (非 Javadoc)
	 * @see android.webkit.WebChromeClient#onShowCustomView(android.view.View, android.webkit.WebChromeClient.CustomViewCallback)
	 */
	@Override
	public void onShowCustomView(View view,
			WebChromeClient.CustomViewCallback callback) {
		// The CustomViewCallback goes to whichever handler takes the view; that handler must call
		// it to leave the custom view.
		if (sheetWebView.chromeClient != null) {
			sheetWebView.chromeClient.onShowCustomView(view, callback);
		} else {
			super.onShowCustomView(view, callback);
		}
	}

	/**
	 * The same web view is passed to the superclass constructor; this field is read on every
	 * callback.
	 */
	private final SheetWebView sheetWebView;
}
