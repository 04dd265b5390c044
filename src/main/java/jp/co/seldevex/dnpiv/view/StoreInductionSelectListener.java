/*
 * On click, tells the StoreInductionView to navigate to the image URL in its params, read at click
 * time so later changes to params take effect.
 */
package jp.co.seldevex.dnpiv.view;

import android.view.View;

class StoreInductionSelectListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        this.storeInductionView.navigateTo(this.storeInductionView.params.getImageUrl());
    }

    StoreInductionSelectListener(StoreInductionView storeInductionView) {
        this.storeInductionView = storeInductionView;
    }

    final StoreInductionView storeInductionView;
}
