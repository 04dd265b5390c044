/*
 * Runnable posted when a page animation ends; it hides the sheet view's layout if the wrapper is
 * open and a layout exists.
 */
package jp.co.dalvozo.mcbook.sheet;

class ScrollEndTask implements Runnable {
	final SheetViewCallbacks owner;
	
	ScrollEndTask(SheetViewCallbacks owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (!this.owner.sheetView.meclWrapper.isOpen())
			return;
		
		if (this.owner.sheetView.sheetLayout != null)
			this.owner.sheetView.sheetLayout.hide();
	}
}
