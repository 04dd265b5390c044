/*
 * One-shot global layout listener for the settings screens: on the first layout pass it
 * unregisters itself, updates the window insets, then posts code 4096 with arg1 33, which
 * SettingPageHandler maps to openPage(arg1).
 */
package jp.co.seldevex.dnpiv.activity;

import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 各種ビューの配置が終わるまで待つためのリスナー。
 *
 */
class SettingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SettingPageBaseActivity activity;
    final View view;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティインスタンス
     * @param view     処理対象ビュー
     */
    SettingLayoutListener(SettingPageBaseActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    /* (非 Javadoc)
     * @see android.view.ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()
     */
    @Override
    public void onGlobalLayout() {
        // Removing itself first keeps later layout passes, including any caused by the inset
        // update, from running this again.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.updateWindowInsets();
        Message message = activity.handler.obtainMessage(4096, 33, 0);
        activity.handler.sendMessage(message);
    }
}
