/*
 * Click handler that reports the store view's continuation id to its listener.
 */
package jp.co.dalvozo.mcbook.widget;

import android.view.View;

final class StoreInductionContinuationClickListener implements View.OnClickListener {
    final StoreInductionView storeView;
   
    StoreInductionContinuationClickListener(StoreInductionView storeInductionView) {
        super();
        this.storeView = storeInductionView;
   }

    @Override
    public final void onClick(View view) {
        StoreInductionView.Listener listener = storeView.getListener();
        // With no listener set, the click does nothing.
        if(listener != null) {
            StoreInductionView.Parameter param = storeView.getParameter();
            // Without a parameter the listener is still called, with null.
            listener.onUrl(param != null ? param.getContinuationId() : null);
            return;
        }

    }
}
