/*
 * Handles a click on a checkable text item in the info list by flipping its check mark and passing
 * the new state to the list filter's setShowTocTitle; any other view type is ignored.
 */
package jp.co.dalvozo.mcbook;

import android.view.View;
import android.widget.CheckedTextView;

class CheckedToggleClickListener implements View.OnClickListener {
    final InfoListActivity activity;

    CheckedToggleClickListener(InfoListActivity outer) {
        this.activity = outer;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof CheckedTextView) {
            CheckedTextView ctv = (CheckedTextView) v;
            // Toggled first so isChecked reports the new state.
            ctv.toggle();
            activity.listFilter.setShowTocTitle(ctv.isChecked());
        }
    }
}
