/*
 * Handler that, on code 8192, passes the Integer in obj to the activity's onSyncFinished and
 * ignores every other code. It holds the activity weakly and silently swallows any exception, such
 * as one from an obj of another type.
 */
package jp.co.seldevex.dnpiv.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class PageViewProgressHandler extends Handler {
    private final WeakReference activityRef;

    public PageViewProgressHandler(PageViewActivity activity) {
        activityRef = new WeakReference(activity);
    }

    public void handleMessage(Message msg) {
        PageViewActivity activity = (PageViewActivity) activityRef.get();
        if (activity == null) {
            return;
        }

        try {
            if (msg.what == 8192) {
                PageViewActivity.onSyncFinished(activity, (Integer) msg.obj);
            }
        }
        catch (Throwable e) {
        }
    }
}
