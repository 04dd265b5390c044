/*
 * Runnable that shows the sheet view's layout when built with enabled true and the wrapper is
 * open; with false it does nothing.
 */
package jp.co.dalvozo.mcbook.sheet;

class ScrollStateTask implements Runnable {
	final SheetViewCallbacks owner;
	final boolean enabled;
	
	ScrollStateTask(SheetViewCallbacks owner, boolean enabled) {
		this.owner = owner;
		this.enabled = enabled;
	}

	@Override
	public void run() {
		if (!this.owner.sheetView.meclWrapper.isOpen())
			return;
		
		if (this.enabled) {
			if (this.owner.sheetView.sheetLayout != null)
				this.owner.sheetView.sheetLayout.show();
		}
	}
}
