/*
 * A WebViewClient for the settings help screen that keeps a reference to its SettingHelpActivity
 * and otherwise keeps the default WebViewClient behaviour.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config;

import android.webkit.WebViewClient;

/**
 * 設定ヘルプWebViewClient。
 * 特にShouldOverrideUrlLoadingをOverrideしない。
 */
class SettingHelpWebViewClient extends WebViewClient {

    /** 設定ヘルプアクティビティ */
    final SettingHelpActivity activity;

    /**
     * コンストラクタ
     * @param activity 設定ヘルプアクティビティ
     */
    SettingHelpWebViewClient(final SettingHelpActivity activity) {
        this.activity = activity;
    }
}
