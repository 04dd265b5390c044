/*
 * When its view receives a down event, sets the activity's b_EndPoint flag and hides the text
 * selection menu. All other touch actions pass through with no effect.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.MotionEvent;
import android.view.View;

import jp.co.welrirel.android.utility.LogManager;

/**
 * テキスト選択コントローラバーのタッチイベントリスナ
 * 
 */
class EndPointTouchListener implements View.OnTouchListener {

	final ViewerActivity viewerActivity;

	EndPointTouchListener(ViewerActivity activity) {
		viewerActivity = activity;
	}

	/** {@inheritDoc} */
	public boolean onTouch(View v, MotionEvent event) {
		LogManager
				.push("ViewerActivity.EndPoint.OnTouchListener#onTouch()"); //$NON-NLS-1$
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				LogManager.log("ACTION_DOWN"); //$NON-NLS-1$
				viewerActivity.b_EndPoint = true;
				viewerActivity.displayTextSelectionMenu(false, false);
				break;
			default:
				// 処理無し
				break;
		}
		LogManager.pop();
		// Returning false leaves every event, including the down, to the view's own touch
		// handling.
		return false;
	}

}
