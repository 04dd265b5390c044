/*
 * Weakly held dispatcher for the settings screens: code 4096 opens the page number carried in
 * arg1, and 65535 finishes the activity. Any exception thrown while handling also finishes it, so
 * a failed page switch closes the screen, while other codes are ignored.
 */
package jp.co.seldevex.dnpiv.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * メッセージ転送用のハンドラ。
 *
 */
class SettingPageHandler extends Handler {
    private final WeakReference activityRef;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティインスタンス
     */
    public SettingPageHandler(SettingPageBaseActivity activity) {
        activityRef = new WeakReference(activity);
    }

    /* (非 Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {
        SettingPageBaseActivity activity = (SettingPageBaseActivity) activityRef.get();
        if (activity == null) {
            return;
        }

        try {
            switch (msg.what) {
                case 4096:
                    activity.openPage(msg.arg1);
                    break;
                case 65535:
                    activity.finish();
                    break;
            }
        }
        catch (Throwable e) {
            activity.finish();
        }
    }
}
