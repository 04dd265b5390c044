package jp.co.seldevex.eps.ebook_app.service;

import jp.co.seldevex.eps.ebook_app.service.download.DownloadResult;

/**
 * ダウンロードのイベントリスナー.
 */
public interface DownloadListener {

	// 途中経過
	void onProgress(int taskId, DownloadProgress state);

	// 完了イベント
	void onResult(int taskId, DownloadResult result);

}
