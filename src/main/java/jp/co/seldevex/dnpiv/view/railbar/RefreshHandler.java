/*
 * Refreshes the rail once a second. Message 1 calls notifyDataSetChanged on the view's adapter and
 * posts itself again after 1000 ms through the view's handler; message 2 clears keepRefreshing,
 * which stops the reposting.
 */
package jp.co.seldevex.dnpiv.view.railbar;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class RefreshHandler extends Handler {
    /**
     * Weak, so the handler does not keep the view alive. Once the view is collected, messages are
     * ignored and the loop ends.
     */
    private final WeakReference viewRef;
    /**
     * Per instance, so each view's handler has its own flag. Message 2 sets it false, and nothing
     * here sets it back.
     */
    private boolean keepRefreshing = true;

    RefreshHandler(RailBarView view, ThumbnailClickListener listener) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        RailBarView railBarView = (RailBarView) viewRef.get();
        if (railBarView == null) return;

        switch (msg.what) {
            case 1:
                if (railBarView.adapter != null) {
                    railBarView.adapter.notifyDataSetChanged();
                }
                if (keepRefreshing) {
                    railBarView.handler.sendEmptyMessageDelayed(1, 1000L);
                }
                break;
            case 2:
                keepRefreshing = false;
                break;
        }
    }
}
