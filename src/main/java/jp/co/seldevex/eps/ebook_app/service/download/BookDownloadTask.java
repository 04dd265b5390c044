/*
 * Runs one book-opening job on a background thread and reports it to a DownloadListener.
 * doInBackground calls validateAndInit, which sets up the viewer and the book's paths and
 * directories, and then openBook, which prepares the key and opens the book through the shared
 * viewer; any nonzero code stops the chain. States reach the listener through publishProgress and
 * onProgressUpdate, the final code through onPostExecute, and a cancel through onCancelled. The
 * optional ProgressListener gets step counts and a completion call.
 */
package jp.co.seldevex.eps.ebook_app.service.download;

import android.content.Context;

import app.book.font.BookIndexParser;
import app.book.font.EncryptedBookFile;
import app.common.DownloadState;
import app.common.PurchaseFlag;
import app.db.util.AppUtils;
import app.db.util.WakeLockManager;
import app.format.SampleMode;

import jp.co.seldevex.eps.ebook_app.service.info.BookInfo;
import jp.co.seldevex.typesetting.bridgedifference.DifViewerManager;
import jp.co.seldevex.typesetting.bridgedifference.IDifViewer;
import jp.co.seldevex.typesetting.bridgedifference.common.api.ByteEx;

public class BookDownloadTask extends BaseDownloadTask {
    /**
     * validateAndInit sets progressTotal to 1 and openBook increments progressStep, so a
     * successful run starting from zero reports (1, 0) and then (1, 1).
     */
    private int progressTotal = 0;
    private int progressStep = 0;

    public BookDownloadTask(Context context, DownloadListener listener) {
        super(context, listener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(Object[] objs) {
        // The wake lock is held only for the background work. The finally block releases it on
        // success, on error and on exceptions.
        WakeLockManager wakeLock = new WakeLockManager(getContext());
        wakeLock.acquire();
        try {
            // objs[0] must be a BookInfo; anything else throws ClassCastException before any state
            // is reported.
            this.request = (BookInfo) objs[0];
            this.status = DownloadState.DOWNLOAD_PRETREATMENT;
            publishProgress(new Void[0]);
            // openBook runs only after validateAndInit returns 0, so a failed setup never reaches
            // the viewer's open call.
            int result = validateAndInit(this.request);
            if (result == 0) {
                result = openBook(this.request);
            }
            if (result != 0) {
                this.status = DownloadState.DOWNLOAD_ERROR;
                this.errorCode = result;
                publishProgress(new Void[0]);
            } else if (!isCancelled()) {
                this.status = DownloadState.DOWNLOAD_EXIT;
                publishProgress(new Void[0]);
            }
            return Integer.valueOf(result);
        } finally {
            // This block runs on every exit path, so a cancelled task also closes the book
            // openBook may have opened.
            if (isCancelled()) {
                closeBookIfOpen();
            }
            wakeLock.release();
        }
    }

    @Override
    protected void onPostExecute(Object obj) {
        Integer num = (Integer) obj;
        if (this.listener != null) {
            DownloadResult result = new DownloadResult(num.intValue());
            result.setStatus(this.status);
            result.setRequest(this.request);
            this.listener.onResult(result);
        }
    }

    @Override
    protected void onCancelled() {
        this.status = DownloadState.DOWNLOAD_CANCEL;
        if (this.listener != null) {
            DownloadProgress progress = new DownloadProgress(this.status, this.downloadedBytes, this.totalBytes);
            progress.setMessage(this.request.getDeviceKey());
            this.listener.onProgress(progress);
            DownloadResult result = new DownloadResult(0);
            result.setStatus(this.status);
            result.setRequest(this.request);
            this.listener.onResult(result);
        }
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        if (this.listener != null) {
            DownloadProgress progress = new DownloadProgress(this.status, this.downloadedBytes, this.totalBytes);
            progress.setErrorCode(this.errorCode);
            progress.setMessage(this.request.getDeviceKey());
            this.listener.onProgress(progress);
        }
    }

    @Override
    public int runTask() {
        return closeBookIfOpen();
    }

    private int validateAndInit(BookInfo info) {
        String thumbnail;
        String content;
        DifViewerManager.initV2(info.getViewerFormat());
        if (this.progressListener != null) {
            this.progressTotal = 1;
            this.progressListener.onProgress(1, this.progressStep);
        }
        // For the DIVF4 format, both paths get AppUtils.getRelativeStoragePath appended through
        // resolvePath. Other formats use the book id and the resolved content path as they are.
        if (AppUtils.equalsIgnoreCaseSafe(info.getViewerFormat(), "DIVF4")) {
            thumbnail = resolvePath(info.getBookId(), AppUtils.getRelativeStoragePath());
            content = resolvePath(info.resolvePath(getContext()), AppUtils.getRelativeStoragePath());
        } else {
            thumbnail = info.getBookId();
            content = info.resolvePath(getContext());
        }
        info.setThumbnailPath(thumbnail);
        info.setContentHash(content);
        String contentHash = info.getContentHash();
        int result = 0;
        if (!AppUtils.isBlank("")) {
            if (!AppUtils.ensureDirectoryNullSafe("")) {
                result = -1871510783;
            }
        }
        // Ensures the content directory only when its path is not blank; a failure returns a setup
        // error code.
        if ((result == 0) && (!AppUtils.isBlank(contentHash))) {
            if (!AppUtils.ensureDirectoryNullSafe(contentHash)) {
                result = -1871510782;
            }
        }
        if (result != 0) {
            return result;
        }
        // Both counters become 100, so progress reports after setup show downloaded equal to
        // total.
        this.downloadedBytes = 100L;
        this.totalBytes = 100L;
        return result;
    }

    private int openBook(BookInfo info) {
        String readDecrypted;
        closeBookIfOpen();
        // Maps the request onto the viewer's numeric flags. Example: a rental flag equal to the
        // SampleMode.NO value gives issueType 1 and userIdCustomized 1. One equal to FREE_EPUB
        // gives isDrm 0, which picks the constant key below and skips the key file.
        int purchased = info.getPurchaseStatus() == PurchaseFlag.YES.getValue() ? 1 : 2;
        int issueType = AppUtils.equalsIgnoreCaseSafe(info.getRentalFlag(), SampleMode.NO.getValue()) ? 1 : 2;
        int isDrm = AppUtils.equalsIgnoreCaseSafe(info.getRentalFlag(), SampleMode.FREE_EPUB.getValue()) ? 0 : 1;
        int userIdCustomized = AppUtils.equalsIgnoreCaseSafe(info.getRentalFlag(), SampleMode.NO.getValue()) ? 1 : 0;
        String contentPath = info.getThumbnailPath();
        String indexPath = info.getContentHash();
        String uiBookType = info.getViewerFormat();
        String userId = info.getUserId();
        String bookTitle = info.getTitle();
        String strippedCipher = BookIndexParser.stripTSuffix(info.getDeviceKey());
        String f = info.getFileName();
        EncryptedBookFile encryptedBookFile = new EncryptedBookFile();
        int result = 0;
        if (isDrm == 0) {
            readDecrypted = "emhj6taSAOBXSOHr";
        } else {
            String bookId = info.getBookId();
            // Reuse the stored re-encryption key, or create and store a new one
            if (!AppUtils.fileExistsSafe(AppUtils.ensureTrailingSlash(bookId) + "DN000.bin")) {
                // On the first open of a DRM book, a new 16-character key is stored under the book
                // id, and a failed write stops the open.
                readDecrypted = AppUtils.randomAlphanumeric(16);
                result = encryptedBookFile.writeEncrypted(info.getBookId(), readDecrypted);
            } else {
                readDecrypted = encryptedBookFile.readDecrypted(info.getBookId());
                // An empty key read from the stored file is treated as an error rather than used.
                if (readDecrypted.isEmpty()) {
                    result = -1872166399;
                }
            }
        }
        if (result == 0) {
            // Mutual authentication must succeed before the open check and openBook run; the first
            // nonzero code is returned.
            IDifViewer diffViewer = DifViewerManager.getV2Instance();
            int err = diffViewer.mutualAuthentication();
            if (err != 0) {
                result = err;
            } else {
                ByteEx byteEx = new ByteEx();
                int err2 = diffViewer.isOpenBook(byteEx);
                if (!(err2 == 0) || byteEx.get() != 1) {
                    result = err2;
                } else {
                    int err3 = diffViewer.openBook(contentPath, indexPath, (short) purchased, bookTitle, uiBookType, (short) issueType, (byte) isDrm, (byte) userIdCustomized, userId, strippedCipher, f, readDecrypted);
                    if (!(err3 == 0)) {
                        result = err3;
                    }
                }
            }
        }
        if (result != 0) {
            return result;
        }
        // Counts the finished open as one step and then signals completion to the progress
        // listener.
        int i = this.progressStep + 1;
        this.progressStep = i;
        ProgressListener progressListener = this.progressListener;
        if (progressListener != null) {
            progressListener.onProgress(this.progressTotal, i);
        }
        ProgressListener progressListener2 = this.progressListener;
        if (progressListener2 != null) {
            progressListener2.onCompleted();
            return result;
        }
        return result;
    }
}
