/*
 * Runnable that calls resetLoadingState, then dismissLoading, on the activity passed to its
 * constructor.
 */
package jp.co.seldevex.eps.ebook_app.android;

class BaseActivityTask implements Runnable
{
	final BaseActivity activity;

	BaseActivityTask(BaseActivity activity)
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
