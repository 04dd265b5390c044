/*
 * Routes the layout's touch events. While a left or right edge swipe is active, every event is
 * consumed and only ACTION_UP finishes that swipe. Otherwise ACTION_DOWN marks a tap as pending,
 * and each event goes to the gesture detector. The listener then returns false, so the view still
 * handles the event.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.view.MotionEvent;
import android.view.View;

/**
 * SheetWebLayoutのスワイプ／タップ動作を処理するリスナー定義です。
 */
class SheetWebLayoutTouchListener implements View.OnTouchListener {
	
	final SheetWebLayout layout;
	
	SheetWebLayoutTouchListener(SheetWebLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
 		if (layout.edgeSwipe.isLeftEdgeActive()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				layout.edgeSwipe.finishLeftEdge();
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_CANCEL:
			default:
				break;
			}
			return true;
		}
		
		if (layout.edgeSwipe.isRightEdgeActive()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				layout.edgeSwipe.finishRightEdge();
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_CANCEL:
			default:
				break;
			}
			return true;
		}
		
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			layout.pendingTap = true;
		
		layout.gestureDetector.onTouchEvent(event);
		
		return false;
	}
	
}
