/*
 * Click handler for the settings screen-effect button. It closes the display-settings quick action
 * popup first, then calls the activity's screen effect routine.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.View;

/**
 * 設定画面の画面効果ボタンクリック時のリスナ
 * 
 */
class ScreenEffectButtonClickListener implements View.OnClickListener {

	final ViewerActivity viewerActivity;

	ScreenEffectButtonClickListener(ViewerActivity activity) {
		viewerActivity = activity;
	}

	/** {@inheritDoc} */
	public void onClick(View v) {
		viewerActivity.displaySettingQuickAction.dismiss();
		viewerActivity.onSetScreenEffectButtonClick();
	}
}
