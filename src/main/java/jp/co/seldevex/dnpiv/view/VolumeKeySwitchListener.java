/*
 * Turns the switch's checked flag into SwitchState.ON or OFF and saves it through setVolume on the
 * shared ViewerSetting.
 */
package jp.co.seldevex.dnpiv.view;

import android.widget.CompoundButton;

import app.view.SwitchState;
import app.viewer.settings.ViewerSetting;

final class VolumeKeySwitchListener implements CompoundButton.OnCheckedChangeListener {

    public VolumeKeySwitchListener() {}

    @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // A null button skips the write, and the previous setting stays.
        if (compoundButton != null) {
            SwitchState state;
            if (isChecked) {
                state = SwitchState.ON;
            } else {
                state = SwitchState.OFF;
            }

            ViewerSetting setting = ViewerSetting.getInstance();
            setting.setVolume(state);
        }
    }
}
