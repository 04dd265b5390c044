/*
 * Handler task that hides the system bars through ImmersiveHelper.hide.
 */
package jp.co.dalvozo.mcbook.source;

class HideRunnable implements Runnable {
	final ImmersiveHelper helper;

	HideRunnable(ImmersiveHelper aHelper) {
		helper = aHelper;
	}

	@Override
	public void run() {
		helper.hide();
	}
}
