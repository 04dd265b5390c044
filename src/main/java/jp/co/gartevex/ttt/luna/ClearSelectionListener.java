/*
 * Dialog click handler that clears the viewer's text selection and selection state. When
 * clearMarkerIndex points at a marker, it also deletes that marker from the overlay drawing and
 * from the viewer. It then sets both marker indexes to -1 and rebuilds the overlay layer.
 * currentView must be a BookView for the casts to hold.
 */
package jp.co.gartevex.ttt.luna;

import android.content.DialogInterface;

class ClearSelectionListener implements DialogInterface.OnClickListener {
    final LunaViewer viewer;

    ClearSelectionListener(LunaViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        viewer.selectionArea = null;
        ((BookView)viewer.currentView).removeSelectionAreaFromOverlayLaer();
        viewer.reSelect = false;
        viewer.selectMarker = null;
        viewer.selMarkerStat = 0;

        //マーカーが選択されている場合は選択されているマーカーを削除する
        if (viewer.clearMarkerIndex >= 0) {

            //選択範囲を描画から削除する
            int correspondingIndexAtSyncModule = viewer.markerContainer.get(viewer.clearMarkerIndex).correspondingIndexAtSyncModule;
            ((BookView)viewer.currentView).
                    removeMarkerAreaFromOverlayLaerByCorrespondingIndexAtSyncModule(correspondingIndexAtSyncModule);
            // The sync-module index is read from markerContainer before removeMarker runs, while
            // the marker still sits at clearMarkerIndex.
            viewer.removeMarker(viewer.clearMarkerIndex);
        }

        viewer.currentSelectedMarkerIndex = -1;
        viewer.clearMarkerIndex = -1;
        viewer.setupOverlayLayer((BookView)viewer.currentView, true);
    }
}
