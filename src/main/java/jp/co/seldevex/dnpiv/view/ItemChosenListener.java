/*
 * Callback that receives the index of the item the user picked.
 */
package jp.co.seldevex.dnpiv.view;

public interface ItemChosenListener {
    void onItemChosen(int index);
}
