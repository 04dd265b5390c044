/*
 * Makes a WebView treat every JavaScript alert as answered with OK, without showing any dialog.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AlertSuppressingChromeClient extends WebChromeClient {

    // ------------------------------------------------------------------------
    // <クラス設定値>
    // ------------------------------------------------------------------------

    /**
     * コンストラクター
     */
    AlertSuppressingChromeClient(final StoreHandler handler) {

    }


    // ------------------------------------------------------------------------
    // <JSイベント処理>
    // ------------------------------------------------------------------------

    /**
     * アラートダイアログの表示で呼び出される
     * <BR><BR>
     * @param view       WebView
     * @param url        URL
     * @param message    メッセージ
     * @param jsresult   アラートダイアログ
     * @return           JSResult処理結果
     */
    @Override
    public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult jsresult) {

        // confirm() resolves the pending alert as if the user had pressed OK, so the page script
        // carries on without waiting.
        jsresult.confirm();

        // Returning true tells the WebView the alert was handled here, so it shows no dialog of
        // its own.
        return true;
    }
}
