/*
 * Dispatches messages to a SheetView by message.what: 0 settled, 1 idle, 3 prepare draw, 4 reading
 * mode. Other codes are ignored.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class SheetHandler extends Handler {
	/**
	 * A weak reference keeps a queued message from holding the view alive. Messages that arrive
	 * after the view is collected are dropped.
	 */
	private WeakReference viewRef;
	
	public SheetHandler(SheetView view) {
		viewRef = new WeakReference(view);
	}
	
	@Override
	public void handleMessage(Message message) {
		int severity = message.what;
		SheetView view = (SheetView)viewRef.get();
		
		if(view == null) {
			return;
		}
		
		switch(severity) {
		case 0 :
			view.onSheetSettled();
			break;
		case 1 :
			view.onSheetIdle();
			break;
		case 3 :
			view.prepareDraw();
			break;
		case 4 :
			view.enterReadingMode();
			break;
		}

	}
}
