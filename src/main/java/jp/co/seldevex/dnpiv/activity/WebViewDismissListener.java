/*
 * Close handler for a page-viewer dialog that hosts a WebView together with a do-not-show-again
 * checkbox. On click it stores HIDE as the display mode when the box is checked, dismisses the
 * dialog, and then tears the WebView down.
 */
package jp.co.seldevex.dnpiv.activity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import app.view.Visibility;
import app.viewer.settings.ContentInfo;

class WebViewDismissListener implements View.OnClickListener {
    final PageViewActivity activity;
    final CheckBox checkBox;
    final ContentInfo hideSettings;
    final Dialog dialog;
    final WebView webView;

    /**
     * コンストラクタ。
     *
     * @param activity  アクティビティインスタンス
     * @param checkBox  「次回以降後表示しない」チェックボックス
     * @param settings  設定用オブジェクト
     * @param dialog    処理対象ダイアログ
     * @param view      処理対象 Web ビュー
     */
    WebViewDismissListener(PageViewActivity activity, CheckBox checkBox, ContentInfo settings, Dialog dialog, WebView view) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.hideSettings = settings;
        this.dialog = dialog;
        this.webView = view;
    }

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (checkBox.isChecked()) {
            hideSettings.setDisplayMode(Visibility.HIDE);
            // The setting is saved only when the box is checked; an unchecked box leaves the
            // stored mode unchanged.
            hideSettings.save();
        }

        // ダイアログを閉じて Web ビューを破棄する。
        dialog.dismiss();

        // The view is detached from its parent before it is destroyed; getParent is null when it
        // has already been removed, and that case is skipped.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }

        // Loading is stopped and the chrome client cleared before destroy, and the replacement
        // client refuses file: URLs for any navigation still delivered while the view shuts down.
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(new FileUrlBlockingWebViewClient());
        webView.destroy();
    }
}
