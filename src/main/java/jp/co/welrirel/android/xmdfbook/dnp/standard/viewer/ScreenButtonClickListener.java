/*
 * Click handler for the settings screen button. It closes the display-settings quick action popup,
 * then calls the activity's screen setting routine.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.View;

/**
 * 設定画面の画面ボタンクリック時のリスナ
 * 
 */
class ScreenButtonClickListener implements View.OnClickListener {

	final ViewerActivity viewerActivity;

	ScreenButtonClickListener(ViewerActivity activity) {
		viewerActivity = activity;
	}

	/** {@inheritDoc} */
	public void onClick(View v) {
		viewerActivity.displaySettingQuickAction.dismiss();
		viewerActivity.onSetScreenButtonClick();
	}
}
