/*
 * Runnable that, when run, passes the scroll controller's current page number to its parent's
 * setMainViewerIcon.
 */
package jp.co.telteno.android.bsreader.rscrl;

class SetMainViewerIconTask implements Runnable {
	final BSRScrl rscrl;

	SetMainViewerIconTask(BSRScrl rscrl) {
		this.rscrl = rscrl;
	}

	@Override
	public void run() {
		rscrl.m_parent.setMainViewerIcon(rscrl.m_nPageNo);
	}
}
