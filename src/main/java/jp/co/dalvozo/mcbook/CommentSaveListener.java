/*
 * Handles the confirming button of a CommentViewActivity dialog. If a marker is selected, it is
 * deleted from storage and from the activity's markers list. The remaining list is then returned
 * as the RESULT_OK (-1) extra "MARKER_LIST", and the activity finishes.
 */
package jp.co.dalvozo.mcbook;

import android.content.DialogInterface;
import android.content.Intent;

import jp.co.dalvozo.mcbook.preferences.Highlighter;

class CommentSaveListener implements DialogInterface.OnClickListener {
    final CommentViewActivity activity;

    CommentSaveListener(CommentViewActivity commentViewActivity) {
        this.activity = commentViewActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (this.activity.currentMarker != null) {
            HighlightStore.removeHighlight(this.activity.getApplicationContext(), this.activity.contentPath, this.activity.contentId, this.activity.subContentId, this.activity.currentMarker);
            Highlighter.removeByRegistrationDate(this.activity.markers, this.activity.currentMarker);
        }
        Intent intent = new Intent();
        this.activity.setResult(-1, intent);
        intent.putExtra("MARKER_LIST", this.activity.markers);
        this.activity.finish();
    }
}
