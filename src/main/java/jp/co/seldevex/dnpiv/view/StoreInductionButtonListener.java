/*
 * Click handler that hides its StoreInductionView. It ignores which view was clicked, so one
 * instance can serve several buttons.
 */
package jp.co.seldevex.dnpiv.view;

import android.view.View;

class StoreInductionButtonListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        this.storeInductionView.hide();
    }

    StoreInductionButtonListener(StoreInductionView storeInductionView) {
        this.storeInductionView = storeInductionView;
    }

    final StoreInductionView storeInductionView;
}
