/*
 * Final outcome handed to DownloadListener.onResult, holding the task's return code, its last
 * state and the request it ran.
 */
package jp.co.seldevex.eps.ebook_app.service.download;

import app.book.font.BookIndexParser;
import app.common.DownloadState;

import jp.co.seldevex.eps.ebook_app.service.info.BookInfo;

public class DownloadResult {
    public boolean finished = false;
    private int code = 0;
    private DownloadState status = DownloadState.DOWNLOAD_PRETREATMENT;
    private int errorCode = 0;
    private BookInfo request = new BookInfo();
    private BookIndexParser progress = new BookIndexParser();

    /**
     * BookDownloadTask passes the doInBackground result here, or 0 for a cancelled run, so the
     * status, not the code, tells a cancel apart from success.
     */
    public DownloadResult(int dwCode) {
        this.code = dwCode;
    }

    public void setRequest(BookInfo request) {
        this.request = request;
    }

    public int getCode() {
        return this.code;
    }

    public BookInfo getRequest() {
        return this.request;
    }

    public void setStatus(DownloadState state) {
        this.status = state;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public DownloadState getStatus() {
        return this.status;
    }
}
