/*
 * Clears the SheetView's busy flag and runs the optional completion action, skipping both if its
 * meclWrapper is closed.
 */
package jp.co.dalvozo.mcbook.sheet;

class SheetViewFinishRunnable implements Runnable {
	final SheetView sheetView;
	final Runnable completion;
	
	SheetViewFinishRunnable(SheetView sheetView, Runnable runnable) {
		this.sheetView = sheetView;
		this.completion = runnable;
	}

	public void run() {
		if(!sheetView.meclWrapper.isOpen())
			return;
		
		sheetView.busy = false;
		
		if(completion != null)
			completion.run();
	}
}
