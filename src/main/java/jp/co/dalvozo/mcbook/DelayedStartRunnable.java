package jp.co.dalvozo.mcbook;

/**
 * Starts the loader of the activity's session when run.
 */
class DelayedStartRunnable implements Runnable
{
	final MainActivity activity;
	
	DelayedStartRunnable(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		System.currentTimeMillis();
		activity.appSession.getLoader().start();
	}
}
