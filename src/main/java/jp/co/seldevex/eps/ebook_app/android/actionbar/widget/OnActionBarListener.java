/*
 * Receives the selected item's position, or -1 for the home button.
 */
package jp.co.seldevex.eps.ebook_app.android.actionbar.widget;

/**
 * ActionBarのイベントリスナ
 * 
 */

public interface OnActionBarListener {

    public void onItemSelected(int position);

}
