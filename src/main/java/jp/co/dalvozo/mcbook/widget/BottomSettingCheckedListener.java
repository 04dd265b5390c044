/*
 * Click handler for a checked text view in the bottom settings that stores its new checked state
 * through setShowNodo.
 */
package jp.co.dalvozo.mcbook.widget;

import android.view.View;
import android.widget.CheckedTextView;

class BottomSettingCheckedListener implements View.OnClickListener {
    final BottomSettingView owner;

    BottomSettingCheckedListener(BottomSettingView view) {
        this.owner = view;
    }

    public void onClick(View v) {
        if (v instanceof CheckedTextView) {
            CheckedTextView checkedView = (CheckedTextView) v;
            // Toggled first, so isChecked below reads the new state.
            checkedView.toggle();
            this.owner.viewerPreferences.setShowNodo(checkedView.isChecked());
        }
    }
}
