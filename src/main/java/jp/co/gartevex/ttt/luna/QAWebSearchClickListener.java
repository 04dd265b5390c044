/*
 * Runs the viewer's web search from the quick action bar and then dismisses that bar.
 */
package jp.co.gartevex.ttt.luna;

import android.view.View;

class QAWebSearchClickListener implements View.OnClickListener {
    final LunaViewer viewer;

    QAWebSearchClickListener(LunaViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View v) {
        viewer.onQAWebSearch();
        viewer.quickActionBar.dismiss();
    }
}
