/*
 * Receives a task's progress reports and its final result.
 */
package jp.co.seldevex.eps.ebook_app.service.download;

public interface DownloadListener {
    void onProgress(DownloadProgress downloadProgress);

    void onResult(DownloadResult downloadResult);
}
