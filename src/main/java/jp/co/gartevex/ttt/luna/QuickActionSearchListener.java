/*
 * Quick action button that starts a text search through the viewer and then closes the quick
 * action bar.
 */
package jp.co.gartevex.ttt.luna;

import android.view.View;

class QuickActionSearchListener implements View.OnClickListener {
	final LunaViewer viewer;
	QuickActionSearchListener(LunaViewer viewer){
		this.viewer = viewer;
	}
	@Override
	public void onClick(View v) {
        viewer.onQASearchText();
        viewer.quickActionBar.dismiss();
	}
}
