/*
 * Runnable that, when run, calls resetLoadingState and then dismissLoading on the activity it was
 * built with.
 */
package jp.co.seldevex.eps.ebook_app.android;

class BaseActivityDelayedTask implements Runnable
{
	final BaseActivity activity;

	BaseActivityDelayedTask(BaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.resetLoadingState();
		activity.dismissLoading();
	}
}
