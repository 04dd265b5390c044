/*
 * Turns the rotation switch into two stored settings: an ActivityInfo orientation constant in
 * ViewSettings, and the switch state as the rotate option in ViewerSetting. The menu view supplies
 * only the Context used to read the current configuration.
 */
package jp.co.seldevex.dnpiv.view;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.widget.CompoundButton;

import app.view.SwitchState;
import app.view.ViewSettings;
import app.viewer.settings.ViewerSetting;

final class ScreenEffectSwitchListener implements CompoundButton.OnCheckedChangeListener {
	@Override public final void onCheckedChanged(
			CompoundButton compoundButton, boolean isChecked) {
     if (compoundButton == null) return;
     int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
     SwitchState state;
     if (isChecked) {
         state = SwitchState.ON;
     } else {
         state = SwitchState.OFF;
     }
     ViewSettings viewSettings = ViewSettings.getInstance();
     // Free rotation when on, otherwise fixed to the current configuration
     if (state == SwitchState.ON) {
		orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
     } else {
		// Portrait is the fallback, so any configuration other than landscape, undefined included,
		// keeps SCREEN_ORIENTATION_PORTRAIT.
		int config_orientation = ViewSettings
				.getConfigOrientation(this.view_.getContext());
		if (config_orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
     }
     viewSettings.setOrientation(orientation);
     ViewerSetting setting = ViewerSetting.getInstance();
     setting.setRotate(state);
   }
	 
	 ScreenEffectSwitchListener(ScreenEffectSettingMenuView menuView) {
		 this.view_ = menuView;
	 }
    final ScreenEffectSettingMenuView view_;
 }
