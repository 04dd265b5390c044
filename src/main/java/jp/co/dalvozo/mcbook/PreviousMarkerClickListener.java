/*
 * Steps the comment screen back one marker, clamping the index at 0 so a press on the first marker
 * shows it again, then stores that marker as current and displays it.
 */
package jp.co.dalvozo.mcbook;

import android.view.View;

import jp.co.dalvozo.mcbook.preferences.Highlighter;

class PreviousMarkerClickListener implements View.OnClickListener {
    final CommentViewActivity activity;

    PreviousMarkerClickListener(CommentViewActivity outer) {
        this.activity = outer;
    }

    @Override
    public void onClick(View v) {
        activity.markerIndex--;
        if (activity.markerIndex < 0) {
            activity.markerIndex = 0;
        }
        activity.currentMarker = (Highlighter) activity.markerList.get(activity.markerIndex);
        activity.showCurrentMarker();
    }
}
