/*
 * Posted with a delay to end a download with result code 6.
 */
package jp.co.dalvozo.mcbook.source;

class DownloadTimeoutTask implements Runnable {
	final Downloader downloader;

	DownloadTimeoutTask(Downloader aDownloader) {
		downloader = aDownloader;
	}

	@Override
	public void run() {
		downloader.notifyResult(6);
	}
}
