/*
 * Dispatches main-thread messages for the comment display screen, mapping each message code either
 * to a comment deletion or to finishing the screen. The activity is held through a weak reference,
 * so messages that arrive after it has been collected are dropped, and codes with no case do
 * nothing.
 */
package jp.co.seldevex.dnpiv.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import jp.co.seldevex.dnpiv.activity.pagelink.PageLinkUtils;
import app.reader.ids.StringRes;

class CommentDisplayHandler extends Handler {
    private final WeakReference activityRef;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティインスタンス
     */
    public CommentDisplayHandler(CommentDisplayActivity activity) {
        activityRef = new WeakReference(activity);
    }

    /* (非 Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {
        CommentDisplayActivity activity = (CommentDisplayActivity) activityRef.get();
        if (activity == null) {
            return;
        }

        try {
            switch (msg.what) {
                // 4096 is the delete confirmation's yes; 4098 closes the screen.
                case 4096:
                    CommentDisplayActivity.deleteComment(activity);
                    break;
                case 4098:
                    activity.finish();
                    break;
            }
        }
        catch (Throwable e) {
            // Any failure while handling shows an OK dialog built by formatLabel from the
            // unexpected-failure string and a fixed number, with code 4098 and the activity's
            // resultHandler passed along.
            activity.showOkDialog(PageLinkUtils.formatLabel(activity.getResources().getString(StringRes.v_dnpiv_ui_err_unexpected_failed), 4326143), 4098, activity.resultHandler);
        }
    }
}
