/*
 * Repeats touch.dragScrollBunkoIllustAfterMove(false) every timeout milliseconds: each message
 * runs one step and posts the next, until the call returns false and pending what-0 messages are
 * removed.
 */
package jp.co.telteno.android.bsreader.touch;

import android.os.Handler;
import android.os.Message;

class DragScrollBunkoIllustHandler extends Handler{
	final BSTouch touch;
	final long timeout;

	DragScrollBunkoIllustHandler( BSTouch touch, long timeout ){
		this.touch = touch;
		this.timeout = timeout;
	}
	@Override
	public void handleMessage(Message msg) {
		boolean flag = touch.dragScrollBunkoIllustAfterMove( false );
		if( !flag ){
			removeMessages( 0 );
			return;
		}
		sendMessageDelayed( obtainMessage( 0 ), timeout );
	}
};
