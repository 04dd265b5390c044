/*
 * Click handler for the settings color button. It closes the display-settings quick action popup,
 * then hands control to the activity's color setting routine.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.View;

/**
 * 設定画面のカラーボタンクリック時のリスナ
 * 
 */
class ColorButtonClickListener implements View.OnClickListener {

	final ViewerActivity viewerActivity;

	ColorButtonClickListener(ViewerActivity activity) {
		viewerActivity = activity;
	}

	/** {@inheritDoc} */
	public void onClick(View v) {
		viewerActivity.displaySettingQuickAction.dismiss();
		viewerActivity.onSetColorButtonClick();
	}

}
