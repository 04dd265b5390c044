/*
 * Runnable that cancels any pending updateRunnable on the view, then recomputes caption visibility
 * at once.
 */
package jp.co.dalvozo.mcbook.sheet;

/**
 * コメント位置の更新を扱うタスク定義です。
 */
class SeparationImageHideTask implements Runnable {
	
	final SeparationImageView view;
	
	SeparationImageHideTask(SeparationImageView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		view.removeCallbacks(view.updateRunnable);
		view.updateCaptionVisibility();
	}
}
