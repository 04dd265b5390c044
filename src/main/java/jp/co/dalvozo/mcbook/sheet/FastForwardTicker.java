/*
 * Periodic fast-forward tick. It adds speed over the elapsed time to view.acceleration while the
 * status is 0 or 1, reports the whole steps to the callback, and reposts view.updateRunnable after
 * 100 ms.
 */
package jp.co.dalvozo.mcbook.sheet;

import app.util.CommonUtils;

class FastForwardTicker implements Runnable {
	final FastForwardView view;
	
	FastForwardTicker(FastForwardView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		int n = 0;
		long time = System.currentTimeMillis();
		
		if(time != view.lastTime) {
			if(view.fastForwardStatus == 0 || view.fastForwardStatus == 1) {
				view.acceleration = CommonUtils.scaleMultiply(view.targetSpeed, time - view.lastTime, 1000.0f, view.acceleration);
			}
			
			view.lastTime = time;
		}
		
		// convert the accumulated amount into whole steps
		while(view.acceleration >= 1.0f) {
			view.acceleration--;
			n++;
		}
		
		// Negative amounts are drained the same way; for example, -2.4 reports n = -2 and keeps
		// -0.4 for the next tick. The callback is called even when n is 0.
		while(view.acceleration <= -1.0f) {
			view.acceleration++;
			n--;
		}
		
		if(null != view.fastForwardCallback) {
			view.fastForwardCallback.onFastForwardStep(n);
		}
		view.postDelayed(view.updateRunnable, 100);
	}
}
