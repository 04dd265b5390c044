/*
 * Loads each requested URL back into the same WebView and reports it handled, so the system does
 * not pass the link to another app.
 */
package jp.co.dalvozo.mcbook;

import android.webkit.WebView;
import android.webkit.WebViewClient;

// 遷移先のURLは常にこのWebView内で開く
class InfoWebViewClient extends WebViewClient
{
	InfoWebViewClient( InfoUsageActivity activity )
	{
	}

	@Override
	public boolean shouldOverrideUrlLoading( WebView view, String url )
	{
		view.loadUrl( url );
		return true;
	}
}
