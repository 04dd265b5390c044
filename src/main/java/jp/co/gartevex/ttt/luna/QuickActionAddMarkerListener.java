/*
 * Quick action button that adds a marker through the viewer and then closes the quick action bar.
 */
package jp.co.gartevex.ttt.luna;

import android.view.View;

class QuickActionAddMarkerListener implements View.OnClickListener {
	final LunaViewer viewer;
	QuickActionAddMarkerListener(LunaViewer viewer){
		this.viewer = viewer;
	}
	@Override
	public void onClick(View v) {
        viewer.onQAAddMarker();
        viewer.quickActionBar.dismiss();
	}
}
