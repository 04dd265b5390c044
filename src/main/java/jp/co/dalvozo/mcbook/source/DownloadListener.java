/*
 * Receives a Downloader's byte progress and its one final result code.
 */
package jp.co.dalvozo.mcbook.source;

public interface DownloadListener {
	public void onFinished(Downloader sender, int val);
	public void onProgress(Downloader sender, int val);
}
