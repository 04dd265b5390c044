/*
 * Exposes methods to JavaScript in a WebView through @JavascriptInterface. internalWebView turns a
 * page request into an intent that carries the URL and passes it to the store induction view's
 * listener.
 */
package jp.co.dalvozo.mcbook.widget;

import android.content.Intent;
import android.webkit.JavascriptInterface;

final class StoreInductionJsBridge {

	final StoreInductionView storeInductionView;


	public StoreInductionJsBridge(StoreInductionView storeInductionView) {
		this.storeInductionView = storeInductionView;
	}


	@JavascriptInterface
	public final void showOneStepPurchaseDialog(String name, String author) {
	}


	@JavascriptInterface
	public final void internalWebView(String url) {
		// The intent carries only the URL under internalWebViewUrl. If no listener is set, the
		// request is dropped.
		Intent intent = new Intent();
		intent.putExtra("internalWebViewUrl", url);
		intent.removeExtra("continuationId");
		intent.removeExtra("intentBookId");
		intent.removeExtra("intentBookName");

		StoreInductionView.Listener listener = storeInductionView.getListener();
		if (listener != null) {
			listener.onIntent(intent);
		}
	}

}
