/*
 * Dialog button handler that removes one highlighter marker from the activity's marker list.
 */
package jp.co.dalvozo.mcbook;

import android.content.DialogInterface;

import jp.co.dalvozo.mcbook.preferences.Highlighter;

class HighlightRemoveListener implements DialogInterface.OnClickListener {
    final int index;
    final HighlighterMenuCallback owner;

    HighlightRemoveListener(HighlighterMenuCallback highlighterMenuCallback, int index) {
        this.owner = highlighterMenuCallback;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The entry is looked up at click time, so index must still be in range of markerList and
        // point at a Highlighter.
        Highlighter highlighter = (Highlighter) this.owner.activity.markerList.get(this.index);
        this.owner.activity.removeMarker(highlighter);
    }
}
