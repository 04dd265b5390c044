/*
 * Calls the base activity's releaseWakeLock each time it is run.
 */
package jp.co.seldevex.dnpiv.activity;

class WakeLockReleaseRunnable implements Runnable {

	final PageViewBaseActivity activity;

	/**
	 * コンストラクタ<br>
	 * Constructor
	 */
	WakeLockReleaseRunnable(PageViewBaseActivity activity) {

		this.activity = activity;
	}

	@Override
	public void run() {
		activity.releaseWakeLock();
	}
}
