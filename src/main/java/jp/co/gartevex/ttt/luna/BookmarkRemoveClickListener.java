/*
 * Dialog button handler that only resets the viewer's flag for removing all bookmarks on the
 * current page to false, and removes no bookmarks itself.
 */
package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

class BookmarkRemoveClickListener implements DialogInterface.OnClickListener {
    final LunaViewer viewer;

    BookmarkRemoveClickListener(LunaViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        viewer.doRemoveAllBookmarksOnCurrentPage = false;
    }
}
