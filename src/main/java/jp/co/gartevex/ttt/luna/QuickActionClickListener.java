/*
 * Click handler that opens the menu's quick action bar, anchored to the view that was clicked.
 */
package jp.co.gartevex.ttt.luna;

import android.view.View;

class QuickActionClickListener implements View.OnClickListener {
    final TTTMainMenu menu;

    QuickActionClickListener(TTTMainMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.quickActionBar.show(v);
    }
}
