/*
 * Dialog button handler that removes every bookmark the viewer reports on its current page. It
 * makes one removeBookmark call per offset, walking from the last offset to the first.
 */
package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

class RemoveAllBookmarksListener implements DialogInterface.OnClickListener {
    final LunaViewer viewer;

    RemoveAllBookmarksListener(LunaViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int[] removeOffsets = viewer.getCurrentPageBookmarks();
        for (int i = removeOffsets.length - 1; i >= 0; i--) {
            viewer.removeBookmark(removeOffsets[i]);
        }
    }
}
