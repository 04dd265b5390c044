/*
 * Runnable that starts a page turn on the SheetView when the document is open, an animation view
 * exists, no turn is running and the gesture state is not 5.
 */
package jp.co.dalvozo.mcbook.sheet;

/**
 * ページめくりを開始するタスク
 */
class SheetAutoPageTask implements Runnable {
	final SheetView sheetView;
	
	SheetAutoPageTask(SheetView view) {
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
		
		if (sheetView.pageAnimationView != null && 
			!sheetView.turning &&
			sheetView.gestureState.getTouchState() != 5) {
			// Both flags are set before isFlipping() is called, so a repeated run of this task
			// sees turning and does nothing.
			sheetView.flipPending = true;
			sheetView.turning = true;
			sheetView.pageAnimationView.isFlipping();
		}
	}
}
