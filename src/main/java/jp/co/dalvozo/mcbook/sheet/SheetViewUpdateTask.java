/*
 * Runnable that redraws the view's current sheet through refreshSheet(false).
 */
package jp.co.dalvozo.mcbook.sheet;

/**
 * シートの再描画を行うタスク定義です。
 */
class SheetViewUpdateTask implements Runnable {
	
	final SheetView view;
	
	SheetViewUpdateTask(SheetView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		view.refreshSheet(false);
	}
}
