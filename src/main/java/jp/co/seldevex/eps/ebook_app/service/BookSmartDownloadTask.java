/*
 * Downloads one file from filePath into the BOOKSMART folder on external storage, on a background
 * thread. run opens the download stream and reads its header to learn the file name and length. It
 * then checks that the name stays inside the folder, that no file of that name exists and that
 * space suffices, and writes the stream to disk. bookInfo carries the name and length for the
 * progress getters while status is 3 or 4. cancel and pause also move a status that is not yet 5
 * or 7 to 6 at once.
 */
package jp.co.seldevex.eps.ebook_app.service;

import android.content.Context;

import app.book.font.StorageChecker;
import app.common.DeviceInfo;
import app.common.StorageLocation;
import app.db.util.AppUtils;
import app.db.util.WakeLockManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * ブックスマートダウンロードタスク
 *
 */
public class BookSmartDownloadTask extends BaseDownloader {

    /**
     * Created by reset. Holds the file name as token and the content length as status once the
     * header is read.
     */
    private SyncState bookInfo = null;
    private String appId = null;
    private String sessionToken = null;

    public BookSmartDownloadTask(Context context) {
        super(context);
        bookInfo = null;
        appId = null;
        sessionToken = null;
    }

    /**
     * キャンセル
     */
    @Override
    public int cancel() {
        cancelled = true;
        request.cancel();
        try {
            join();
        } catch (InterruptedException e) {
            /* no operation */
        }
        // Statuses 0, 2, 3 and 4 become 6 after the join. 5 and 7 are left, so a finished or
        // failed outcome is kept.
        if (status == 0 || status == 2 || status == 3 || status == 4) {
            status = 6;
        }
        return 0;
    }

    /**
     * 処理開始
     */
    @Override
    public int startTask() {
        if (isRunning()) {
            return 22085635;
        }
        cancelled = false;
        start();
        return 0;
    }

    /**
     * 認証情報を設定する。
     */
    @Override
    public int setCredentials(String appId, String token) {
        // Both values are only stored here. run passes them through setDlParam and setKey.
        this.appId = appId;
        this.sessionToken = token;
        return 0;
    }

    /**
     * 中断
     */
    @Override
    public int pause() {
        cancelled = true;
        request.cancel();
        // Same rule as cancel, but applied without waiting, so run may still write its own final
        // status afterwards.
        if (status == 0 || status == 2 || status == 3 || status == 4) {
            status = 6;
        }
        return 0;
    }

    /**
     * リセット
     */
    @Override
    public int reset() {
        super.reset();
        bookInfo = new SyncState();
        return 0;
    }

    @Override
    public int getErrorCode(String dummy) {
        return resultCode;
    }

    @Override
    public long getCompletedBytes(String dummy) {
        if (status == 3 || status == 4) {
            // Returns bookInfo's getLastSyncTime as progress. The argument is ignored.
            return bookInfo.getLastSyncTime();
        } else {
            return 0;
        }
    }

    @Override
    public long getSizeOf(String dummy) {
        if (status == 3 || status == 4) {
            return bookInfo.getStatus();
        } else {
            return 0;
        }
    }

    /**
     * スレッド
     */
    @Override
    public void run() {
        String prefFile = null;
        InputStream
                stream = null;
        int result = 0;
        WakeLockManager wakeLock = new WakeLockManager(context);

        wakeLock.acquire();

        resultCode = 0;
        status = 2;
        request.reset();

        result = checkNetwork();
        if (result != 0) {
            resultCode = result;
            status = 7;
        } else {
            DeviceInfo info = DeviceInfo.getInstance();
            String destPath = null;
            StorageLocation sl = StorageLocation.SD;
            destPath = AppUtils.getExternalStoragePath() + "/BOOKSMART";

            request.setUrl(this.filePath);
            request.setDlParam(this.appId);
            request.setKey(this.sessionToken);
            request.setApiPath(info.getAppInfo());

            // A cancel before the stream opens ends with result 0, which the final block reports
            // as status 6.
            if (cancelled) {
                result = 0;
            } else {
                stream = request.openDlStream();

                if (stream == null) {
                    // A null stream gives 23146497.
                    result = 23146497;
                } else {
                    result = request.readHeader(stream);
                    // The file name comes from the response header, so the path is checked with
                    // isInsideDirectory before any delete or write.
                    prefFile = destPath + "/" + request.getFileName();

                    if (result != 0) {
                        if (isInsideDirectory(destPath, prefFile)) {
                            // On a header error, a leftover file of that name is removed only if
                            // it lies inside the folder.
                            AppUtils.deleteFileIfExists(prefFile);
                        }
                        localPath = request.getTag();
                    } else if (!isInsideDirectory(destPath, prefFile)) {
                        result = 23146497;
                    } else if (AppUtils.fileExists(prefFile)) {
                        // An existing file is never overwritten. The task fails with 22348289
                        // instead.
                        result = 22348289;
                    } else {
                        // The header's content length is checked against free SD space for the
                        // "etc" category. Too little space fails with 22348033.
                        if (!StorageChecker.hasEnoughSpace(sl, request.getContentLength(), "etc")) {
                            result = 22348033;
                        } else {
                            status = 3;
                            bookInfo.setToken(request.getFileName());
                            bookInfo.setStatus(request.getContentLength());

                            title = request.getFileName();

                            // If the write fails, or the task was cancelled, the file is deleted
                            // so no partial copy stays.
                            result = request.writeStreamToFile(destPath, bookInfo, stream);

                            if (result != 0) {
                                AppUtils.deleteFileIfExists(prefFile);
                            } else if (cancelled) {
                                AppUtils.deleteFileIfExists(prefFile);
                            }
                        }
                    }
                }
            }

            // The stream is closed on every path once it was opened, and a close error is ignored.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    /* no operation */
                }
            }

            if (result == 0) {
                if (cancelled) {
                    status = 6;
                } else {
                    status = 5;
                }
            } else {
                resultCode = result;
                status = 7;
            }
        }

        wakeLock.release();
    }

    /**
     * Accepts only paths strictly below directory after canonical resolution. A header name such
     * as ../x resolves outside the folder and is rejected.
     */
    private static boolean isInsideDirectory(String directory, String path) {
        try {
            String base = new File(directory).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


}
