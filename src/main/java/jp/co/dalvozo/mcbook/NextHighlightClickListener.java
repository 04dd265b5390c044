/*
 * Advances CommentViewActivity to the next marker in markerList and shows it.
 */
package jp.co.dalvozo.mcbook;

import android.view.View;

import jp.co.dalvozo.mcbook.preferences.Highlighter;

class NextHighlightClickListener implements View.OnClickListener {
    final CommentViewActivity activity;

    NextHighlightClickListener(CommentViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.markerIndex++;
        // Clamps at the last index, so with 3 markers a tap at index 2 stays at 2 and shows the
        // same marker again.
        if (this.activity.markerIndex > this.activity.markerList.size() - 1) {
            this.activity.markerIndex = this.activity.markerList.size() - 1;
        }
        this.activity.currentMarker = (Highlighter) this.activity.markerList.get(this.activity.markerIndex);
        this.activity.showCurrentMarker();
    }
}
