/*
 * Exposes three methods to the store page's JavaScript, each returning 0 on success and 1 when
 * anything it runs throws. One opens a URL in whichever app handles ACTION_VIEW, and one passes a
 * URL to StoreActivity.startDownload. The third reads the cookie for the page now shown in the
 * WebView and passes it, with the URL and file name, to startDownloadFor. The WebView calls
 * @JavascriptInterface methods on a background thread, so the page URL is read through the UI
 * thread.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;

import java.util.concurrent.FutureTask;

class StoreJsInterface {

    // ------------------------------------------------------------------------
    // <変数>
    // ------------------------------------------------------------------------

    // アプリケーションインスタンス
    final StoreActivity activity;


    // ------------------------------------------------------------------------
    // <クラス設定値>
    // ------------------------------------------------------------------------

    /**
     * コンストラクター
     */
    StoreJsInterface(final StoreActivity parent) {

        activity = parent;

        return;
    }


    // ------------------------------------------------------------------------
    // <JavaScriptインターフェース>
    // ------------------------------------------------------------------------

    /**
     * JavaScriptから呼び出される
     * <BR><BR>
     * @param URL      URL
     * @return 処理結果
     */
    @JavascriptInterface
    public int displaySite(final String URL) {

        // 正常終了コード
        int ret = 0;

        // Catching Throwable means a bad URL, or no app able to open it, reaches the script only
        // as 1 and never as an exception.
        try {
            // URLをパース
            final Uri uri = Uri.parse(URL);

            // 外部アプリでURLを開く
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running instance of the target
            // activity forward instead of starting another.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);

        } catch (Throwable status) {

            // 異常終了コードをセット
            ret = 1;
        }

        return ret;
    }

    /**
     * JavaScriptから呼び出される
     * <BR><BR>
     * @param URL      URL
     * @return 処理結果
     */
    @JavascriptInterface
    public int startDL(final String URL) {

        // デフォルトの終了ステータス
        int ret = 0;

        // Any exception from startDownload, thrown on this background thread, is reported to the
        // script as 1.
        try {
            // ダウンロードを開始する
            activity.startDownload(URL);

        } catch (Throwable status) {

            // 異常終了コードをセット
            ret = 1;
        }

        return ret;
    }

    /**
     * JavaScriptから呼び出される
     * <BR><BR>
     * @param URL      URL
     * @param FileName ファイル名
     * @return 処理結果
     */
    @JavascriptInterface
    public int startFileDL(final String URL, final String FileName) {

        // デフォルトの終了ステータス
        int ret = 0;

        try {
            // Cookieを取得 (JavaScriptのスレッドからはWebViewを使えないため、URLはUIスレッドで取得)
            final FutureTask<String> pageUrl = new FutureTask<String>(() -> activity.webView.getUrl());
            // runOnUiThread queues the task when called off the UI thread, and get() below blocks
            // this JavaScript thread until the UI thread has run it.
            activity.runOnUiThread(pageUrl);
            // The cookie is looked up for the URL of the page now shown, not for the download URL.
            // A failed or interrupted wait surfaces here and ends as 1.
            final String cookie = CookieManager.getInstance().getCookie(pageUrl.get());

            // ファイルをダウンロードする
            activity.startDownloadFor(URL, FileName, cookie);

        } catch (Throwable status) {

            // 異常終了コードをセット
            ret = 1;
        }

        return ret;
    }
}
