/*
 * Click handler for the status bar option: it toggles the checked text view, stores the new state
 * as the show-status-bar preference, then passes a setting name string and an on or off string to
 * ViewerUtils.checkReadyWithKey.
 */
package jp.co.dalvozo.mcbook.widget;

import android.app.Activity;
import android.view.View;
import android.widget.CheckedTextView;

import app.reader.ids.StringRes;

import jp.co.dalvozo.mcbook.ViewerUtils;

class BottomSettingStatusBarListener implements View.OnClickListener {
    final BottomSettingView owner;

    BottomSettingStatusBarListener(BottomSettingView view) {
        this.owner = view;
    }

    public void onClick(View v) {
        if (v instanceof CheckedTextView) {
            CheckedTextView checkedView = (CheckedTextView) v;
            checkedView.toggle();
            this.owner.viewerPreferences.setShowStatusBar(checkedView.isChecked());

            // The setting name is resolved first; the value string below depends on the checked
            // state after the toggle.
            String appSetting = this.owner.activity.getString(StringRes.mor_fa_content_setting_display_status_bar);
            Activity activity = this.owner.activity;
            String str;
            if (checkedView.isChecked()) {
                str = activity.getString(StringRes.mor_fa_id_display_status_bar_on);
            } else {
                str = activity.getString(StringRes.mor_fa_id_display_status_bar_off);
            }

            ViewerUtils.checkReadyWithKey(appSetting, str);
        }
    }
}
