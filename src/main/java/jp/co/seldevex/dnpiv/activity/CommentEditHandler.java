/*
 * Main-thread message handler for the comment edit screen, tied to the activity by a weak
 * reference so that messages delivered after the activity is gone are ignored.
 */
package jp.co.seldevex.dnpiv.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import jp.co.seldevex.dnpiv.activity.pagelink.PageLinkUtils;
import app.reader.ids.StringRes;

class CommentEditHandler extends Handler {
    private final WeakReference activityRef;

    /**
     * コンストラクタ。
     *
     * @param activity アクティビティインスタンス
     */
    public CommentEditHandler(CommentEditActivity activity) {
        activityRef = new WeakReference(activity);
    }

    /* (非 Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {
        CommentEditActivity activity = (CommentEditActivity) activityRef.get();
        if (activity == null) {
            return;
        }

        try {
            switch (msg.what) {
                // Codes 4096 and 4098 both finish the screen; every other code is ignored.
                case 4096:
                case 4098:
                    activity.finish();
                    break;
            }
        }
        catch (Throwable e) {
            // Any failure while handling becomes an OK dialog wired to code 4098 and the
            // activity's cancelConfirmListener.
            activity.showOkDialog(PageLinkUtils.formatLabel(activity.getResources().getString(StringRes.v_dnpiv_ui_err_unexpected_failed), 4326399), 4098, activity.cancelConfirmListener);
        }
    }
}
