/*
 * Clears the viewer's flag for removing all bookmarks on the current page when the dialog this
 * listener is attached to is cancelled.
 */
package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

class BookmarkRemoveCancelListener implements DialogInterface.OnCancelListener {
    final LunaViewer viewer;

    BookmarkRemoveCancelListener(LunaViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        viewer.doRemoveAllBookmarksOnCurrentPage = false;
    }
}
