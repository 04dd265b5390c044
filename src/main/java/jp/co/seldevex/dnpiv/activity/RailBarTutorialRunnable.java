/*
 * Shows the rail bar tutorial balloon: it sets the title and body text, fixes the pointer triangle
 * and applies bar visibility with a zero height. On Android R and later with storage set to SD,
 * the balloon is hidden and the preference is left as it was. Otherwise the balloon appears and
 * tutorial_about_rail_bar is stored as false.
 */
package jp.co.seldevex.dnpiv.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import app.reader.ids.StringRes;
import app.common.StorageLocation;

class RailBarTutorialRunnable implements Runnable {

	final PageViewActivity activity;
	final SharedPreferences preferences;

	/**
	 * コンストラクタ<br>
	 * Constructor
	 */
	RailBarTutorialRunnable(
			PageViewActivity activity,
			SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	@Override
	public void run() {
		final int airHeight = 0;
		activity.balloonView.setText(
				StringRes.v_dnpiv_balloon_rail_bar_title,
				StringRes.v_dnpiv_balloon_rail_bar_content);
		activity.balloonView.setFixedTriangle(true);
		PageViewActivity.applyBarsVisibility(activity, airHeight);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
				activity.saveMemory == StorageLocation.SD.getValue() ) {
			activity.balloonView.setVisibility(View.GONE);
		} else {
			activity.balloonView.setVisibility( View.VISIBLE);
			// apply writes the preference asynchronously; only this branch changes it.
			preferences.edit()
					.putBoolean("tutorial_about_rail_bar", false)
					.apply();
		}
	}
}
