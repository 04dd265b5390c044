/*
 * Runs on the handler thread for an AutoInvisibleTask: hides the owning view's image view with
 * GONE, then cancels that view's timer.
 */
package jp.co.seldevex.dnpiv.view;

import android.view.View;

class HideViewRunnable implements Runnable {
	final AutoInvisibleTask task;

	HideViewRunnable(AutoInvisibleTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.view.imageView.setVisibility(View.GONE);
		task.view.cancelTimer();
	}
}
