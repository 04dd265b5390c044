/*
 * Runnable that, when the document is open and an animation view exists, marks a turn in progress
 * and hands the buffered current page bitmap to the animation view.
 */
package jp.co.dalvozo.mcbook.sheet;

/**
 * 現在のページを再設定するタスク
 */
class SheetPageUpdateTask implements Runnable {
	final SheetView sheetView;
	
	SheetPageUpdateTask(SheetView view) {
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
		
		if (sheetView.pageAnimationView != null) {
			sheetView.turning = true;
			sheetView.pageAnimationView.setCurrentPage(sheetView.pageBuffers.getCurrentBitmap());
		}
	}
}
