/*
 * Weakly held dispatcher for the tab list screen: 4096 sets up the view pager with the Boolean in
 * obj, and 4097 and 4098 show and dismiss the wait dialog, the same three codes TocLoadRunnable
 * posts. Exceptions, including a null or non-Boolean obj at 4096, are swallowed with no message.
 */
package jp.co.seldevex.dnpiv.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class TabListHandler extends Handler {
    private final WeakReference activityRef;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティインスタンス
     */
    public TabListHandler(TabListActivity activity) {
        activityRef = new WeakReference(activity);
    }

    /* (非 Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {
        TabListActivity activity = (TabListActivity) activityRef.get();
        if (activity == null) {
            return;
        }

        try {
            switch (msg.what) {
                case 4096:
                    activity.setupViewPager((Boolean) msg.obj);
                    break;
                case 4097:
                    activity.showWaitDialog();
                    break;
                case 4098:
                    activity.dismissWaitDialog();
                    break;
            }
        }
        catch (Throwable e) {
        }
    }
}
