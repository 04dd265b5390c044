/*
 * On the first inset pass only, sets the global tap-to-turn preference: true when the root window
 * insets report a display cutout, false otherwise. The activity's insetsApplied flag stops later
 * passes from resetting that preference. Every pass still lets the view apply the insets normally.
 */
package jp.co.dalvozo.mcbook;

import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import jp.co.dalvozo.mcbook.preferences.ViewerSettings;

class DisplayCutoutListener implements View.OnApplyWindowInsetsListener {
    final MainActivity activity;

    DisplayCutoutListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        if (!this.activity.insetsApplied) {
            DisplayCutout displayCutout = this.activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            ViewerSettings settings = this.activity.appSession.getGlobalPrefs();
            if (displayCutout != null) {
                settings.setTapToTurn(true);
            } else {
                settings.setTapToTurn(false);
            }
            this.activity.insetsApplied = true;
        }
        return view.onApplyWindowInsets(insets);
    }
}
