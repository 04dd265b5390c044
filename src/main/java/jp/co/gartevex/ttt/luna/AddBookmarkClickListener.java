/*
 * Dialog button handler that marks the current page as bookmarked by calling
 * changeBookMarkState(true) on the menu it was built with.
 */
package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

class AddBookmarkClickListener implements DialogInterface.OnClickListener {
    final TTTMainMenu menu;

    AddBookmarkClickListener(TTTMainMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        menu.changeBookMarkState(true);
    }
}
