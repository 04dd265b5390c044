/*
 * Holds a StoreInductionView reference and adds no behaviour of its own.
 */
package jp.co.seldevex.dnpiv.view;

class StoreInductionHolder {
    public StoreInductionHolder(StoreInductionView holder) {
        this.storeInductionView = holder;
    }

    final StoreInductionView storeInductionView;
}
