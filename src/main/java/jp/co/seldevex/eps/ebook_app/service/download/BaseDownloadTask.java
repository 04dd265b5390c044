/*
 * Base AsyncTask for book tasks that holds the request, state and byte counters that subclasses
 * fill and report. It keeps the Context only weakly and offers path joining and a helper that
 * closes the viewer's open book. doInBackground and runTask must be overridden.
 */
package jp.co.seldevex.eps.ebook_app.service.download;

import android.content.Context;
import android.os.AsyncTask;

import app.common.DownloadState;
import app.db.util.AppUtils;

import java.lang.ref.WeakReference;

import jp.co.seldevex.eps.ebook_app.service.info.BookInfo;
import jp.co.seldevex.typesetting.bridgedifference.DifViewerManager;
import jp.co.seldevex.typesetting.bridgedifference.IDifViewer;
import jp.co.seldevex.typesetting.bridgedifference.common.api.ByteEx;

public class BaseDownloadTask extends AsyncTask {
    /**
     * Held weakly so the task does not keep the Context alive; getContext can return null once the
     * Context is collected.
     */
    private WeakReference contextRef;
    protected DownloadListener listener = null;
    protected BookInfo request;
    protected int errorCode;
    protected DownloadState status = DownloadState.NON;
    protected long downloadedBytes;
    protected long totalBytes;
    protected ProgressListener progressListener;

    public BaseDownloadTask(Context context, DownloadListener listener) {
        this.downloadedBytes = 0L;
        this.totalBytes = 0L;
        this.contextRef = new WeakReference(context);
        this.listener = listener;
        this.errorCode = 0;
        this.request = new BookInfo();
        this.progressListener = null;
    }

    /**
     * Drops one leading slash from relativePath and appends the rest to base after
     * AppUtils.ensureTrailingSlash. Example: "/a/b" becomes "a/b", while "//a" keeps one slash as
     * "/a".
     */
    protected String resolvePath(String base, String relativePath) {
        String relativePath2;
        if (relativePath.startsWith("/")) {
            relativePath2 = relativePath.substring(1, relativePath.length());
        } else {
            relativePath2 = relativePath;
        }
        String fullPath = AppUtils.ensureTrailingSlash(base);
        return fullPath + relativePath2;
    }

    protected Context getContext() {
        return (Context) this.contextRef.get();
    }

    public int runTask() {
        throw null;
    }

    /**
     * Queries the shared viewer and calls closeBook only when the flag is not 1, returning
     * closeBook's code. When the flag is 1, no call is made and 0 is returned.
     * BookDownloadTask.openBook opens a book only when the same flag is 1.
     */
    protected int closeBookIfOpen() {
        IDifViewer v2 = DifViewerManager.getV2Instance();
        ByteEx isOpen = new ByteEx();
        v2.isOpenBook(isOpen);
        if (isOpen.get() != 1) {
            return v2.closeBook();
        }
        return 0;
    }

    protected Object doInBackground(Object[] params) {
        throw new AbstractMethodError();
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }
}
