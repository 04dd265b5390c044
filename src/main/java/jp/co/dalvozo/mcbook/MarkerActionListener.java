/*
 * Responds to a marker in the reading view being activated or selected. Both callbacks look up the
 * marker by index in the activity's marker list and return for a null entry. Activation passes the
 * content identity, size, the whole marker list, the comment length limit and orientation to the
 * comment screen under request code 6. Selection converts the marker's absolute positions to
 * sheet-relative ones by subtracting the section offset and sets a selection over them.
 */
package jp.co.dalvozo.mcbook;

import android.content.Intent;

import jp.co.dalvozo.mcbook.preferences.Highlighter;
import jp.co.dalvozo.mcbook.sheet.HighlightListener;
import jp.co.dalvozo.mcbook.sheet.SheetView;
import jp.co.dalvozo.mcbook.sheetcallback.SelectionController;

// onHighlightActivated opens the marker in CommentViewActivity; onHighlightSelected selects the marker's range.
class MarkerActionListener implements HighlightListener {
    final MainActivity activity;

    MarkerActionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHighlightActivated(int index) {
        Highlighter h = (Highlighter) activity.markerList.get(index);
        if (h == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), CommentViewActivity.class);
        intent.putExtra("CONTENT_PATH", activity.contentPath);
        intent.putExtra("CONTENT_ID", activity.contentId);
        intent.putExtra("SUB_CONTENT_ID", activity.getSubContentId());
        intent.putExtra("CONTENT_SIZE", activity.getContentSize());
        intent.putExtra("MARKER_LIST", activity.markerList);
        intent.putExtra("MARKER", h);
        intent.putExtra("LIMIT_OF_COMMENT_LENGTH", activity.launchParams.limitOfCommentLength);
        intent.putExtra("REQUESTED_ORIENTATION", activity.getRequestedOrientation());
        activity.startActivityForResult(intent, 6);
    }

    @Override
    public void onHighlightSelected(int index) {
        Highlighter h = (Highlighter) activity.markerList.get(index);
        if (h == null) {
            return;
        }
        SheetView sheet;
        // The ttsController's sheet is used while it is attached; otherwise the main sheet is
        // used.
        if (activity.ttsController == null || !activity.ttsController.isAttached()) {
            sheet = activity.sheetView;
        } else {
            sheet = activity.ttsController.getSheetView();
        }
        SelectionController selection = sheet.getSheetSelection();
        // Marker positions are absolute; for example, a marker at 1200–1250 with offset 1000 is
        // selected as 200–250 in this sheet.
        int offset = sheet.getSectionOffset();
        if (selection == null) {
            return;
        }
        selection.clearSelection();
        // A marker that starts before the sheet's head position is selected with its end and start
        // swapped.
        if (h.getStartPosition() - offset < sheet.getTextPositionHead()) {
            // reverse selection
            selection.setSelection(h.getEndPosition() - offset, h.getStartPosition() - offset, false);
        } else {
            // forward selection
            selection.setSelection(h.getStartPosition() - offset, h.getEndPosition() - offset, false);
        }
        // User data is attached and the selection change reported only when the selection says a
        // handle is dragging.
        if (selection.isHandleDragging()) {
            selection.setSelectedUserData(index, h.getStartPosition() - offset, h.getEndPosition() - offset);
            activity.onSelectionChanged(sheet, selection, true);
        }
    }
}
