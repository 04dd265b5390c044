/*
 * View click handler that leaves the main menu by passing the return-to-bookshelf code to
 * exitMainMenu on the stored menu.
 */
package jp.co.gartevex.ttt.luna;

import android.view.View;

class ExitMenuClickListener implements View.OnClickListener {

    final TTTMainMenu menu;

    ExitMenuClickListener(TTTMainMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.exitMainMenu(TTTMainMenu.RETURN_CODE_RETURN_TO_BOOKSHELF);
    }
}
