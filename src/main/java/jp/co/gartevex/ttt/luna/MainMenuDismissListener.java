/*
 * When the main menu popup is dismissed, finishes the main menu, but only if selectecQAItem is
 * set.
 */
package jp.co.gartevex.ttt.luna;

import android.widget.PopupWindow;

class MainMenuDismissListener implements PopupWindow.OnDismissListener {
    final TTTMainMenu mainMenu;

    MainMenuDismissListener(TTTMainMenu mainMenu) {
        this.mainMenu = mainMenu;
    }

    @Override
    public void onDismiss() {
        if (mainMenu.selectecQAItem) {
            mainMenu.finish();
        }
    }
}
