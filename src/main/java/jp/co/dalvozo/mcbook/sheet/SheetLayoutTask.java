/*
 * Runnable that calls postPageChange(false, null) on the SheetView when its document is open, and
 * otherwise does nothing.
 */
package jp.co.dalvozo.mcbook.sheet;

/**
 * ページ変更処理を呼び出すタスク
 */
class SheetLayoutTask implements Runnable {
	final SheetView sheetView;
	
	SheetLayoutTask(SheetView view) {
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
		
		sheetView.postPageChange(false, null);
	}
}
