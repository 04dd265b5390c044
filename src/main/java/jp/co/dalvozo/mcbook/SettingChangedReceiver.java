/*
 * Applies a change of the auto-rotation setting sent by broadcast to the running viewer. It acts
 * only on the app's own setting-changed action sent to this package. It then updates the session's
 * global preferences and the activity's orientation lock.
 */
package jp.co.dalvozo.mcbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import jp.co.dalvozo.mcbook.preferences.ViewerSettings;
import jp.co.dalvozo.mcbook.source.AppUtils;

//
// 設定の変更に関するブロードキャスト受信
//
class SettingChangedReceiver extends BroadcastReceiver {
	final MainActivity activity;

	SettingChangedReceiver(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Both the target package and the action must match. A broadcast that only shares the
		// action string is ignored.
		if (TextUtils.equals(context.getPackageName(), intent.getPackage()) &&
				TextUtils.equals(action, "jp.co.dalvozo.mcbook.intent.action.ACTION_SETTING_CHANGED")) {
			// 設定変更Intentを受信
			final Bundle extras = intent.getExtras();
			final Object value = extras.get("jp.co.dalvozo.mcbook.intent.extra.AUTO_ROTATION");
			// A missing extra, or one that is not a Boolean, leaves the setting and the
			// orientation unchanged.
			if (value instanceof Boolean) {
				final ViewerSettings viewerSettings = activity.appSession.getGlobalPrefs();
				viewerSettings.setAutoRotation(((Boolean)value).booleanValue());
				// The stored value is read back after the setter runs. True frees the orientation,
				// and false locks it to the current one.
				if (viewerSettings.isAutoRotation()) {
					AppUtils.setUnspecifiedOrientation(activity);
				} else {
					AppUtils.lockCurrentOrientation(activity);
				}
			}
		}
	}
}
