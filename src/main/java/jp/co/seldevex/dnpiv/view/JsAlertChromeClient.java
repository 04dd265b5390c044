/*
 * Silences JavaScript alert dialogs in a WebView by confirming each one at once without showing
 * anything.
 */
package jp.co.seldevex.dnpiv.view;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class JsAlertChromeClient extends WebChromeClient {
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirming releases the waiting script, and returning true tells WebView the alert was
        // handled.
        result.confirm();
        return true;
    }

    JsAlertChromeClient() {}
}
