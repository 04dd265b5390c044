/*
 * Background body that boots the page viewer and reports the outcome to uiHandler. Status 0 marks
 * the page view as shown, 1 leaves it hidden, and any other status is posted as code 65535 with
 * the status in arg1. Even after that early return or an exception, the finally block posts 4097
 * with arg1 8 and then 4113, clears restricted, and finally posts 4240.
 */
package jp.co.seldevex.dnpiv.activity;

import android.os.Message;

class PageViewLoadRunnable implements Runnable {
    final PageViewActivity activity;

    PageViewLoadRunnable(PageViewActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            // The flag is reset first so that a failed or early-returning boot leaves it false.
            activity.pageViewShown = false;

            if (activity.errorCheck) {
                PageViewActivity.runErrorCheck(activity);
            }

            int loadingStatus = PageViewActivity.bootViewer(activity);

            if (loadingStatus != 0 && loadingStatus != 1) {
                Message msg = activity.uiHandler.obtainMessage(65535, loadingStatus, 0, null);
                activity.uiHandler.sendMessage(msg);
                return;
            }

            if (0 == loadingStatus) {
                activity.pageViewShown = true;
            }
        }
        finally {
            Message msg = activity.uiHandler.obtainMessage(4097, 8, 0);
            activity.uiHandler.sendMessage(msg);
            activity.uiHandler.sendEmptyMessage(4113);

            activity.restricted = false;

            activity.uiHandler.sendEmptyMessage(4240);
        }
    }
}
