/*
 * Quick action button that opens a web dictionary lookup through the viewer and then closes the
 * quick action bar.
 */
package jp.co.gartevex.ttt.luna;

import android.view.View;

class QuickActionWebDictionaryListener implements View.OnClickListener {
	final LunaViewer viewer;
	QuickActionWebDictionaryListener(LunaViewer viewer){
		this.viewer = viewer;
	}
	@Override
	public void onClick(View v) {
        viewer.onQAWebDictionary();
        viewer.quickActionBar.dismiss();
	}
}
