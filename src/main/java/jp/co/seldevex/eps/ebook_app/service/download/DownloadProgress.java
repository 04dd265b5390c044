/*
 * Snapshot of one progress report with state, byte counts, an error code and a message, built by
 * BookDownloadTask from its fields each time it publishes.
 */
package jp.co.seldevex.eps.ebook_app.service.download;

import app.common.DownloadState;

public class DownloadProgress {
    private DownloadState status = DownloadState.DOWNLOAD_PRETREATMENT;
    private long downloaded = 0L;
    private long total = 0L;
    private int errorCode = 0;
    private String message = "";

    /**
     * The given state replaces the field default; errorCode and message stay 0 and empty unless
     * set.
     */
    public DownloadProgress(DownloadState state, long downloaded, long total) {
        this.status = state;
        this.downloaded = downloaded;
        this.total = total;
    }

    public void setMessage(String s) {
        this.message = s;
    }

    public long getTotal() {
        return this.total;
    }

    public DownloadState getStatus() {
        return this.status;
    }

    public long getDownloaded() {
        return this.downloaded;
    }

    public void setErrorCode(int code) {
        this.errorCode = code;
    }
}
