/*
 * Switches the SheetView to a stored position with a follow-up action when run, unless its
 * meclWrapper is no longer open.
 */
package jp.co.dalvozo.mcbook.sheet;

class SheetViewDelayedRunnable implements Runnable {
	final SheetView sheetView;
	final int position;
	final Runnable action;
	
	SheetViewDelayedRunnable(SheetView sheetView, int position, Runnable runnable) {
		this.sheetView = sheetView;
		this.position = position;
		this.action = runnable;
	}
	
	public void run() {
		if(!sheetView.meclWrapper.isOpen())
			return;
		
		sheetView.changeSheet(position, action);
	}
}
