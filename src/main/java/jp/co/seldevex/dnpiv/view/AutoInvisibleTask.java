/*
 * Timer task that, when the timer thread fires it, posts a HideViewRunnable to the handler it was
 * given, so hiding the view runs on that handler's thread instead of the timer thread.
 */
package jp.co.seldevex.dnpiv.view;

import android.os.Handler;

import java.util.TimerTask;

class AutoInvisibleTask extends TimerTask {
	final Handler handler;
	final AutoInvisibleImageView view;

	AutoInvisibleTask(AutoInvisibleImageView view, Handler handler) {
		this.view = view;
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.post(new HideViewRunnable(this));
	}
}
