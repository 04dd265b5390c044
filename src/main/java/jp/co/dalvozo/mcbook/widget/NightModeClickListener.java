/*
 * Toggles night mode from its checkbox. The listener saves the new state through the viewer
 * preferences with the stored context. Only when that context is a MainActivity does it also add
 * or remove that activity's tint overlay and report the setting with
 * ViewerUtils.checkReadyWithKey.
 */
package jp.co.dalvozo.mcbook.widget;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import app.reader.ids.StringRes;
import jp.co.dalvozo.mcbook.MainActivity;
import jp.co.dalvozo.mcbook.ViewerUtils;

class NightModeClickListener implements View.OnClickListener {

    final BottomSettingView settingView;
    final Context context;


    NightModeClickListener(BottomSettingView settingView, Context context) {
        this.settingView = settingView;
        this.context = context;
    }


    @Override
    public void onClick(View view) {
        if (view instanceof CheckedTextView) {
            CheckedTextView check = (CheckedTextView) view;
            check.toggle();
            // The preference is saved whatever the context type, so with another context the
            // setting changes but no overlay or report follows.
            settingView.viewerPreferences.setNightMode(context, check.isChecked());
            if (context instanceof MainActivity) {
                String key, value;
                if (check.isChecked()) {
                    ((MainActivity) context).addTintOverlay();
                    key = settingView.activity.getString(StringRes.mor_fa_content_setting_color_night_mode);
                    value = settingView.activity.getString(StringRes.mor_fa_id_color_night_mode_on);

                } else {
                    ((MainActivity) context).removeTintOverlay();
                    key = settingView.activity.getString(StringRes.mor_fa_content_setting_color_night_mode);
                    value = settingView.activity.getString(StringRes.mor_fa_id_color_night_mode_off);
                }
                // The key is the same in both branches; only the value differs between on and off,
                // and both strings come from settingView.activity rather than from context.
                ViewerUtils.checkReadyWithKey(key, value);

            }
        }
    }

}
