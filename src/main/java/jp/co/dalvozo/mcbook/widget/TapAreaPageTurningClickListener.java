/*
 * Toggles the preference for moving forward through the left and right tap areas. The listener
 * stores the new state in the viewer preferences and reports it with
 * ViewerUtils.checkReadyWithKey, using a shared key and an on or off value.
 */
package jp.co.dalvozo.mcbook.widget;

import android.view.View;
import android.widget.CheckedTextView;

import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.dalvozo.mcbook.ViewerUtils;

class TapAreaPageTurningClickListener implements View.OnClickListener {

    final BottomSettingView settingView;


    TapAreaPageTurningClickListener(BottomSettingView settingView) {
        this.settingView = settingView;
    }


    @Override
    public void onClick(View view) {
        // The clicked view is replaced by this lookup, so the checkbox in the page turning panel
        // is toggled whichever view got the click; if no CheckedTextView has that id, nothing
        // happens.
        view = settingView.pageTurningPanel.findViewById(ResourceIds.mor_setting_display_page_turning_move_forward_by_left_and_right_tap_area);
        if (view instanceof CheckedTextView) {
            CheckedTextView check = (CheckedTextView) view;
            check.toggle();
            settingView.viewerPreferences.setMoveForwardByTapArea(check.isChecked());

            String key, value;
            if (check.isChecked()) {
                key = settingView.activity.getString(StringRes.mor_fa_content_setting_page_turning_forward_by_left_and_right_tap_area);
                value = settingView.activity.getString(StringRes.mor_fa_id_page_turning_forward_by_left_and_right_tap_area_on);

            } else {
                key = settingView.activity.getString(StringRes.mor_fa_content_setting_page_turning_forward_by_left_and_right_tap_area);
                value = settingView.activity.getString(StringRes.mor_fa_id_page_turning_forward_by_left_and_right_tap_area_off);

            }
            // The report is sent after the preference is saved.
            ViewerUtils.checkReadyWithKey(key, value);
        }
    }

}
