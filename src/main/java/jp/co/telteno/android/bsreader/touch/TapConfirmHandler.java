/*
 * Confirms a single tap 200 ms after start. start clears the pending tap and marks the timer as
 * running. When the message arrives, a tap recorded in the meantime is reported and the state
 * becomes 7. State 7 then finishes the touch action, stops the long-press timer and ends the
 * touch.
 */
package jp.co.telteno.android.bsreader.touch;

import android.os.Handler;
import android.os.Message;

/**
 * BSTouchEvent用タップ確定Handlerクラス.
 */
class TapConfirmHandler extends Handler {
	final BSTouchEvent touchEvent;

	/**
	 * True while no confirm message is pending; it starts true, so isFinish holds before the first
	 * start.
	 */
	private boolean m_fTimerEnd = true;

	TapConfirmHandler(BSTouchEvent touchEvent) {
		this.touchEvent = touchEvent;
	}

	@Override
	public void handleMessage(Message msg) {
		// タイマー終了でタップ処理を確定する
		if(null != touchEvent.tap) {
			touchEvent.onBSSingleTapConfirmed(touchEvent.tap);
			touchEvent.m_nEvent = 7;
		}

		if(touchEvent.m_nEvent == 7) {
			touchEvent.touchActionFinish();
			touchEvent.m_PressLongHandler.stop();
			touchEvent.onBSTouchFinish();
		}

		m_fTimerEnd = true;
		this.removeMessages(0);
	}

	public boolean isFinish() {
		return m_fTimerEnd;
	}

	public void start() {
		touchEvent.tap = null;
		m_fTimerEnd = false;
		this.sendMessageDelayed(this.obtainMessage(0), 200);
	}

	public void stop() {
		// Only removes messages when a timer is running, so calling stop twice is harmless.
		if(!m_fTimerEnd) {
			m_fTimerEnd = true;
			this.removeMessages(0);
		}
	}
}
