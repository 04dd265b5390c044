/*
 * Runnable for a deferred layout: it clears SheetView.layoutPending first and then calls
 * redrawPages.
 */
package jp.co.dalvozo.mcbook.sheet;

/**
 * 遅延レイアウト処理タスク
 */
class SheetDeferredLayoutTask implements Runnable {
	final SheetView sheetView;
	
	SheetDeferredLayoutTask(SheetView view) {
		sheetView = view;
	}

	/* (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		sheetView.layoutPending = false;
		sheetView.redrawPages();
	}
}
