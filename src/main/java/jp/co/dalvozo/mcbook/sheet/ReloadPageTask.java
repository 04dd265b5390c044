/*
 * Runnable that, while the wrapper is open, posts a slide transition on the sheet view with no
 * retry and no callback.
 */
package jp.co.dalvozo.mcbook.sheet;

class ReloadPageTask implements Runnable {
	final SheetView sheetView;
	
	ReloadPageTask(SheetView sheetView) {
		this.sheetView = sheetView;
	}
	
	@Override
	public void run() {
		if (!this.sheetView.meclWrapper.isOpen())
			return;
		
		this.sheetView.postSlideTransition(false, null);
	}
}
