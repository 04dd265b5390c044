/*
 * Toggles vertical page turning from its checkbox in the page turning panel. The listener reports
 * the new state, then stores it in both the page turn preferences and the sheet params held by the
 * settings manager. Last, it has the setting view update whether page turning animation is
 * enabled.
 */
package jp.co.dalvozo.mcbook.widget;

import android.view.View;
import android.widget.CheckedTextView;

import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.dalvozo.mcbook.ViewerUtils;
import jp.co.dalvozo.mcbook.sheet.SheetParams;

class VerticalPageTurningClickListener implements View.OnClickListener {

    final BottomSettingView settingView;


    VerticalPageTurningClickListener(BottomSettingView settingView) {
        this.settingView = settingView;
    }


    @Override
    public void onClick(View view) {
        view = settingView.pageTurningPanel.findViewById(ResourceIds.mor_setting_display_page_turning_vertical);
        if (view instanceof CheckedTextView) {
            CheckedTextView check = (CheckedTextView) view;
            check.toggle();
            boolean vertical = check.isChecked();

            String key, value;
            if (vertical) {
                key = settingView.activity.getString(StringRes.mor_fa_content_setting_vertical_page_turning);
                value = settingView.activity.getString(StringRes.mor_fa_id_vertical_page_turning_on);

            } else {
                key = settingView.activity.getString(StringRes.mor_fa_content_setting_vertical_page_turning);
                value = settingView.activity.getString(StringRes.mor_fa_id_vertical_page_turning_off);
            }
            // The key is the same for on and off; only the value tells them apart.
            ViewerUtils.checkReadyWithKey(key, value);

            settingView.pageTurnPreferences.setVerticalPageTurning(vertical);

            // The params are read, changed and written back through setParams, so the manager
            // receives the updated object.
            SheetParams params = settingView.settingsManager.getParams();
            params.setVerticalPageTurning(vertical);
            settingView.settingsManager.setParams(params);

            // Runs last, after both the preference and the sheet params carry the new flag.
            settingView.updatePageTurningAnimationEnabled();
        }
    }

}
