/*
 * Touch listener that reports every event as handled, so the view it is attached to swallows
 * touches.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.MotionEvent;
import android.view.View;

/**
 * タッチイベントを消費するリスナ
 * 
 */
class ConsumeTouchListener implements View.OnTouchListener {

	final ViewerActivity viewerActivity;

	ConsumeTouchListener(ViewerActivity activity) {
		viewerActivity = activity;
	}

	/** {@inheritDoc} */
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true keeps the view's own onTouchEvent from running and keeps the rest of the
		// gesture coming to this listener.
		return true; // イベント消費
	}
}
