/*
 * Click handler that toggles a checked text view, stores its state as the auto rotation preference
 * and then unlocks or locks the activity's orientation to match.
 */
package jp.co.dalvozo.mcbook.widget;

import android.view.View;
import android.widget.CheckedTextView;

import jp.co.dalvozo.mcbook.source.AppUtils;

class BottomSettingOptionToggleListener implements View.OnClickListener {
    final BottomSettingView owner;

    BottomSettingOptionToggleListener(BottomSettingView view){
        this.owner = view;
    }

    public void onClick(View v) {
        if (v instanceof CheckedTextView) {
            CheckedTextView checkedView = (CheckedTextView) v;
            checkedView.toggle();
            this.owner.viewerPreferences.setAutoRotation(checkedView.isChecked());
            // Reads the stored preference back rather than the view, so orientation follows what
            // was saved.
            if (this.owner.viewerPreferences.isAutoRotation()) {
                AppUtils.setUnspecifiedOrientation(this.owner.activity);
            } else {
                AppUtils.lockCurrentOrientation(this.owner.activity);
            }
        }
    }
}
