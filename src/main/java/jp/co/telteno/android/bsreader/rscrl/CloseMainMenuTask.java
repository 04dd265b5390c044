/*
 * Runnable wrapper that, when run, asks the scroll controller's parent to close its main menu.
 */
package jp.co.telteno.android.bsreader.rscrl;

class CloseMainMenuTask implements Runnable {
	final BSRScrl rscrl;

	CloseMainMenuTask(BSRScrl rscrl) {
		this.rscrl = rscrl;
	}

	@Override
	public void run() {
		rscrl.m_parent.closeMainMenu();
	}
}
