/*
 * Runnable that calls refreshSheet(true) on its SheetView when run.
 */
package jp.co.dalvozo.mcbook.sheet;

class SheetViewRunnable implements Runnable {
	final SheetView view;

	SheetViewRunnable(SheetView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		view.refreshSheet(true);
	}
}
