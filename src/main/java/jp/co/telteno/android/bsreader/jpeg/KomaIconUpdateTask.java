/*
 * Runnable that, when run, tells the koma's parent to set the main viewer icon for that koma's
 * number.
 */
package jp.co.telteno.android.bsreader.jpeg;

class KomaIconUpdateTask implements Runnable {
	final BSKoma koma;
	
	KomaIconUpdateTask(BSKoma koma) {
		this.koma = koma;
	}
	
	@Override
	public void run() {
		koma.m_parent.setMainViewerIcon(koma.m_nKomaNo);
	}
}
