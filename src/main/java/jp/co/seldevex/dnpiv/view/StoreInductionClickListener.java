/*
 * Forwards any click to StoreInductionView.handleClick, leaving the click logic to the view.
 */
package jp.co.seldevex.dnpiv.view;

import android.view.View;

class StoreInductionClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        this.storeInductionView.handleClick();
    }

    StoreInductionClickListener(StoreInductionView storeInductionView) {
        this.storeInductionView = storeInductionView;
    }

    final StoreInductionView storeInductionView;
}
