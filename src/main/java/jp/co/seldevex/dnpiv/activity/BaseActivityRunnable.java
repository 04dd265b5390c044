package jp.co.seldevex.dnpiv.activity;

class BaseActivityRunnable implements Runnable {

	final PageViewBaseActivity activity;

	/**
	 * コンストラクタ<br>
	 * Constructor
	 */
	BaseActivityRunnable(PageViewBaseActivity activity) {

		this.activity = activity;
	}

	/**
	 * Only releases the activity's wake lock when run.
	 */
	@Override
	public void run() {
		activity.releaseWakeLock();
	}
}
