/*
 * Runs StoreInductionView actions chosen by message code on the handler's looper. The view is held
 * through a WeakReference, so queued messages do not keep it alive, and messages are dropped once
 * it is gone. Codes 1 and 2 ask the view's listener to dismiss or show a wait indicator; 3 makes
 * the view visible, 4 updates it, 5 loads the ContentItem carried in obj, and 6 shows the
 * continuation view.
 */
package jp.co.seldevex.dnpiv.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

import app.reader.ids.ResourceIds;
import app.content.ContentItem;

class StoreInductionHandler extends Handler {
    @Override
    public void handleMessage(Message message) {
        final StoreInductionView storeInductionView = (StoreInductionView)this.viewRef.get();
        if (storeInductionView == null)
            return;

        switch (message.what) {
        case 1:
            storeInductionView.listener.onDismissWaitRequested();
            break;
        case 2:
            storeInductionView.listener.onShowWaitRequested();
            break;
        case 3:
            storeInductionView.setVisibility(View.VISIBLE);
            break;
        case 4:
            storeInductionView.updateView();
            break;
        case 5:
            storeInductionView.loadContent((ContentItem)message.obj);
            break;
        case 6:
            final View view = storeInductionView.findViewById(ResourceIds.v_dnpiv_store_induction_continuation_view);
            view.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    public StoreInductionHandler(StoreInductionView storeInductionView) {
        this.viewRef = new WeakReference<StoreInductionView>(storeInductionView);
    }

    private final WeakReference viewRef;
}
