/*
 * Click handler for the settings font button. It first closes the display-settings quick action
 * popup, then calls the activity's font setting routine.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.View;

/**
 * 設定画面のフォントボタンクリック時のリスナ
 * 
 */
class FontButtonClickListener implements View.OnClickListener {
	
	final ViewerActivity viewerActivity;
	
	FontButtonClickListener(ViewerActivity activity) {
		viewerActivity = activity;
	}
	
    /** {@inheritDoc} */
	public void onClick(View v) {
		viewerActivity.displaySettingQuickAction.dismiss();
		viewerActivity.onSetFontButtonClick();
	}
    
}
