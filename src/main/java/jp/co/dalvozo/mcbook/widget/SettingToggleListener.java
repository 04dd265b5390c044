/*
 * Toggles the clicked checkbox and stores its new checked state as the volume-key control
 * preference; clicks on any other kind of view are ignored.
 */
package jp.co.dalvozo.mcbook.widget;

import android.view.View;
import android.widget.CheckedTextView;

class SettingToggleListener implements View.OnClickListener {

    final BottomSettingView settingView;


    SettingToggleListener(BottomSettingView settingView) {
        this.settingView = settingView;
    }


    @Override
    public void onClick(View view) {
        if (view instanceof CheckedTextView) {
            CheckedTextView check = (CheckedTextView) view;
            check.toggle();
            settingView.viewerPreferences.setVolumeKeyControlEnabled(check.isChecked());
        }
    }

}
