/*
 * Sends a Downloader's byte count to its listener, first dropping queued copies of itself so
 * bursts collapse.
 */
package jp.co.dalvozo.mcbook.source;

class ProgressNotifier implements Runnable {
	final Downloader downloader;

	ProgressNotifier(Downloader aDownloader) {
		downloader = aDownloader;
	}

	@Override
	public void run() {
		downloader.handler.removeCallbacks(downloader.progressRunnable);
		if (downloader.listener != null) {
			downloader.listener.onProgress(downloader, downloader.progress);
		}
	}
}
