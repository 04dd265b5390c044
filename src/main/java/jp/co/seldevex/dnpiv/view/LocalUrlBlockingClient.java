package jp.co.seldevex.dnpiv.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView client that refuses to navigate to file: URLs and lets every other URL load.
 */
class LocalUrlBlockingClient extends WebViewClient
{
    // コンストラクタ
    LocalUrlBlockingClient()
    {
    }

    // URL にアクセスする直前に呼ばれる
    @Override
    public boolean shouldOverrideUrlLoading( WebView view, String url )
    {
        // Return false to let the webview navigate.
        // Return true to cancel the navigation if it's already handled.
        if ( url.startsWith( "file:" ) == true )
        {
            // Returning true cancels the navigation, so a page can never open a local file in this
            // WebView.
            return true;
        }
        return false;
    }
}
