/*
 * Decodes an encoded image on a worker thread into an int pixel array sized to fit within maxWidth
 * by maxHeight. UTx_AsyncDecodeImage fills the public input fields before the task is started. run
 * then decodes, scales and converts, and reports back through
 * DependManager.asyncDecodeFinishNotification. Out-of-memory failures are retried by calling run
 * recursively, and mRetry tracks the nesting so only the outermost call sends the notification.
 * The engine-cancel flag is read and written under the task's own monitor.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.depend;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import jp.co.welrirel.android.utility.LogManager;
import jp.co.welrirel.xmdf.xmdfng.util.LastErrorManager;

class DecodeImageTask implements Runnable {
    /**
     * Number of out-of-memory retries allowed before the task gives up; SLEEP_TIME is the pause in
     * milliseconds before each retry.
     */
    private static final int RETRY_MAX = 10;
    private static final int SLEEP_TIME = 200;

    public int fileType; // セットするが、使わず
    public byte[] fileData; // 画像データ
    public int maxWidth; // 最大横幅
    public int maxHeight; // 最大縦幅
    public int pixelSize; // ピクセルデータサイズ
    public boolean isGray; // グレースケール
    public long engineDecodeInfo; // エンジンから渡された値
    public int bookOpenId;

    public int xsize;
    public int ysize;

    /**
     * Current recursion depth of run retries; it is raised before each recursive call and lowered
     * as each nested call returns.
     */
    private int mRetry = 0;

    /**
     * Stays null on failure, and also when the decoded bitmap has neither ARGB_8888 nor RGB_565
     * config, which makes result -249.
     */
    public int[] imageData = null;
    public boolean isCanceled = false; // キャンセルフラグ
    public boolean isThreadFinished = false; // スレッド処理終了
    public boolean isCancelFromEngine;
    /**
     * Left at 0 unless imageData ends up null, in which case it becomes -249.
     */
    public int result;

    public DecodeImageTask() {
        this.fileData = null;
        this.engineDecodeInfo = 0L;

        // エンジンからのキャンセルフラグセット
        setCancelRequestFromEngine(false);
    }

    // エンジンからのキャンセルフラグ取得
    public boolean getCancelRequestFromEngine() {
        // Synchronized so this read pairs with the write in setCancelRequestFromEngine across
        // threads.
        synchronized (this) {
            LogManager.log("getCancelRequestFromEngine() = " + isCancelFromEngine);
            return isCancelFromEngine;
        }
    }

    @Override
    public void run() {
        Bitmap bm = null;
        Bitmap newbm = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // 16 selects RGB_565 and 32 selects ARGB_8888; any other pixelSize leaves the
            // decoder's default config.
            if (this.pixelSize == 16) {
                options.inPreferredConfig = Bitmap.Config.RGB_565;
            } else if (this.pixelSize == 32) {
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            }

            // デコード
            bm = BitmapFactory.decodeByteArray(this.fileData, 0, this.fileData.length, options);
            // The encoded bytes are dropped right after decoding so they can be collected while
            // the bitmap work continues.
            this.fileData = null;

            // スケール合わせ
            float d1 = (float) this.maxWidth / bm.getWidth();
            float d2 = (float) this.maxHeight / bm.getHeight();
            // The smaller of the two ratios keeps the aspect ratio and fits both limits, enlarging
            // as well as shrinking; e.g. a 1200x1200 image with limits 600x800 gives d1 0.5, d2
            // 0.667, d 0.5 and a 600x600 result.
            float d = (d1 < d2) ? d1 : d2;
            this.xsize = (int) (bm.getWidth() * d);
            this.ysize = (int) (bm.getHeight() * d);
            // Only a ratio of exactly 1 skips the copy. Otherwise the source is recycled as soon
            // as the scaled copy exists, so only one large bitmap stays live.
            if (d != 1.0f) {
                newbm = Bitmap.createScaledBitmap(bm, this.xsize, this.ysize, false);
                bm.recycle();
                bm = newbm;
                newbm = null;
            }

            // 配列に変換
            if (bm.getConfig() == Bitmap.Config.ARGB_8888) {
                this.imageData = new int[bm.getWidth() * bm.getHeight()];
                bm.getPixels(this.imageData, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());

                if (isGray == true) {
                    for (int i = bm.getWidth() * bm.getHeight() - 1; i >= 0; i--) {
                        // 透明の場合色をつける
                        if ((this.imageData[i] & 0xFF000000) == 0x00000000) {
                            this.imageData[i] = 0x00FFFFFF;
                        }
                    }
                }

            } else if (bm.getConfig() == Bitmap.Config.RGB_565) {
                this.imageData = new int[bm.getWidth() * bm.getHeight()];
                bm.getPixels(this.imageData, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
            }

        } catch (OutOfMemoryError e) {
            LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_UTX_DEPEND_JAVA, 0);
            if (bm != null) {
                bm.recycle();
                bm = null;
            }
            if (newbm != null) {
                newbm.recycle();
                newbm = null;
            }
            System.gc();

            // An interrupt during the wait marks the task cancelled, but the retry check below
            // still runs.
            try {
                Thread.sleep(SLEEP_TIME);
            } catch (InterruptedException ti) {
                LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_UTX_DEPEND_JAVA, 1);
                this.isCanceled = true;
                imageData = null;
            }

            // Retries through a recursive run call; once RETRY_MAX retries are used up, the task
            // is cancelled with no pixel data.
            if (mRetry < RETRY_MAX) {
                mRetry++;
                run();
            } else {
                this.isCanceled = true;
                imageData = null;
                LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_UTX_DEPEND_JAVA, 2);
            }
        } catch (Exception e) {
            // Any other exception cancels without retrying, including the null that
            // decodeByteArray returns for undecodable data, which fails at getWidth.
            LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_UTX_DEPEND_JAVA, 3);
            this.isCanceled = true;
        }

        // Whatever bitmap is still held is recycled here, on success or failure, since the pixels
        // now live in imageData.
        if (bm != null) {
            bm.recycle();
        }
        if (newbm != null) {
            newbm.recycle();
        }

        System.gc();

        if (imageData == null) {
            this.result = -249;
        }

        // Nested retry calls only lower the depth on return; the call that sees depth 0, the
        // outermost, sends the single finish notification. E.g. with one retry, the outer call
        // sets 1, the inner call lowers it to 0 on return, and the outer call then notifies.
        if (mRetry > 0) {
            mRetry--;
        } else if (mRetry == 0) {
            DependManager.instance().asyncDecodeFinishNotification(this);
        } else {
            mRetry = 0;
        }

        // 処理完了
        this.isThreadFinished = true;
    }

    // エンジンからのキャンセルフラグセット
    public void setCancelRequestFromEngine(boolean flag) {
        // Written under the task's lock so that a read in getCancelRequestFromEngine on another
        // thread sees it.
        synchronized (this) {
            isCancelFromEngine = flag;
            LogManager.log("setCancelRequestFromEngine() = " + isCancelFromEngine);
        }
    }
}
