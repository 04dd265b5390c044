/*
 * Resets the activity's loading state, reloads its bookshelf checker, then dismisses the loading
 * indicator, in that order.
 */
package jp.co.seldevex.eps.ebook_app.android;

class BaseActivityRunnable implements Runnable {

	final BaseActivity activity;

	BaseActivityRunnable(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.resetLoadingState();
		activity.loadBookshelfChecker();
		activity.dismissLoading();
	}
}
