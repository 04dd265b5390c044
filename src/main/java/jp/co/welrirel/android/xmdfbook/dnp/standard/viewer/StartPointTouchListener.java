/*
 * On touch-down on the start point, sets b_StartPoint on the activity and hides the text selection
 * menu. Returning false leaves the event unconsumed, so the view's own touch handling still
 * receives it.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.MotionEvent;
import android.view.View;

import jp.co.welrirel.android.utility.LogManager;

class StartPointTouchListener implements View.OnTouchListener {
	final ViewerActivity viewerActivity;
	StartPointTouchListener(ViewerActivity activity) {viewerActivity=activity;}

	public boolean onTouch(View v, MotionEvent event) {
		LogManager.push("ViewerActivity.StartPoint.OnTouchListener#onTouch()");
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			LogManager.log("ACTION_DOWN");
			
			viewerActivity.b_StartPoint = true;
			// テキスト選択メニューを非表示にする
			viewerActivity.displayTextSelectionMenu(false,false); 
		} 
		
		LogManager.pop();
		return false;
	}
}
