/*
 * Click handler that hides the store induction view it was built with.
 */
package jp.co.dalvozo.mcbook.widget;

import android.view.View;

final class StoreInductionCloseListener implements View.OnClickListener {
    final StoreInductionView storeView;

    StoreInductionCloseListener(StoreInductionView storeInductionView) {
        super();
        this.storeView = storeInductionView;
    }

    @Override
    public final void onClick(View view) {
        storeView.hide();
    }
}
