/*
 * Posts a message 1000 ms after start. If it arrives while the touch event is still in state 1
 * with a down event, it moves to state 2 and reports a long press. stop removes the pending
 * message.
 */
package jp.co.telteno.android.bsreader.touch;

import android.os.Handler;
import android.os.Message;

/**
 * BSTouchEvent用ロングプレス判定Handlerクラス.
 */
class LongPressHandler extends Handler {
	final BSTouchEvent touchEvent;

	LongPressHandler(BSTouchEvent touchEvent) {
		this.touchEvent = touchEvent;
	}

	@Override
	public void handleMessage(Message msg) {
		// タップ中のロングプレス
		if(null != touchEvent.down && touchEvent.m_nEvent == 1) {
			// The state changes before the callback, so the state-1 check blocks a repeat report.
			touchEvent.m_nEvent = 2;
			touchEvent.onBSLongPress(touchEvent.down);
		}
	}

	public void start() {
		sendMessageDelayed(obtainMessage(0), 1000);
	}

	public void stop() {
		removeMessages(0);
	}
}
