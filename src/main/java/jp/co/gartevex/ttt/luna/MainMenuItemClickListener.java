/*
 * Toolbar menu handler that stores the tapped item's id through setMainMenuResult and then
 * finishes the menu; it returns false, reporting the click as not consumed.
 */
package jp.co.gartevex.ttt.luna;

import android.view.MenuItem;

class MainMenuItemClickListener implements androidx.appcompat.widget.Toolbar.OnMenuItemClickListener {
    final TTTMainMenu menu;

    MainMenuItemClickListener(TTTMainMenu menu) {
        this.menu = menu;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        menu.setMainMenuResult(item.getItemId());
        menu.finish();
        return false;
    }
}
