/*
 * Runnable that, when the document is open, clears flipPending. Then, if an animation view exists
 * and no turn is running, it marks a turn running and calls isFlipping().
 */
package jp.co.dalvozo.mcbook.sheet;

/**
 * ページめくりを実行するタスク
 */
class SheetPageEndTask implements Runnable {
	final SheetView sheetView;
	
	SheetPageEndTask(SheetView view) {
		sheetView = view;
	}

	/* (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		if (!sheetView.meclWrapper.isOpen()) {
			return;
		}
		
		// flipPending is cleared even when no turn is started below.
		sheetView.flipPending = false;
		
		if (sheetView.pageAnimationView != null && !sheetView.turning) {
			sheetView.turning = true;
			sheetView.pageAnimationView.isFlipping();
		}
	}
}
