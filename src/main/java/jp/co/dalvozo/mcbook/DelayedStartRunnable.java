package jp.co.dalvozo.mcbook;

/**
 * Lays out the whole content in the session's engine off the UI thread, so the sheet count is
 * known before it is asked for.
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
		MeClEngine engine = activity.appSession.getViewerInfo();
		if (engine != null) {
			engine.getSheetCount();
		}
	}
}
