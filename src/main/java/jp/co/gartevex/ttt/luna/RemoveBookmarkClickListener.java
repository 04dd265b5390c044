/*
 * Dialog button that deletes each bookmark on the viewer's current page, clears the menu's
 * bookmark state and then notifies the viewer through callbackRemoveBookmark.
 */
package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

class RemoveBookmarkClickListener implements DialogInterface.OnClickListener {
    final TTTMainMenu menu;

    RemoveBookmarkClickListener(TTTMainMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int[] index = InstanceBridge.viewerinst.getCurrentPageBookmarks();
        // Removes from the last index backwards, so earlier indices stay valid even if a removal
        // shifts later entries; for example, indices {2, 5} remove 5 and then 2.
        for (int i = index.length - 1; i >= 0; i--) {
            InstanceBridge.viewerinst.removeBookmark(index[i]);
        }
        menu.changeBookMarkState(false);
        InstanceBridge.viewerinst.callbackRemoveBookmark();
    }
}
