/*
 * Static bridge called by the engine for timers, asynchronous image decoding and system services,
 * handing the work to DependManager. A timer is started by UTX_IT_StartBaseTimer and stopped by
 * passing the returned task to UTX_IT_ReleaseBaseTimer. Image decoding copies its arguments into a
 * DecodeImageTask for DependManager's decode thread, and the finish notification carries the
 * outcome. The clipboard and global buffer entry points return fixed values.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.depend;

import java.util.Calendar;

public class UTx_depend {
    public static void UTX_IT_ReleaseBaseTimer(Runnable task) {
        DependManager.instance().releaseTimer(task);
    }

    /**
     * The returned Runnable is the only handle for this timer; it re-arms itself on every tick
     * until it is released.
     */
    public static Runnable UTX_IT_StartBaseTimer() {
        Runnable task = new BaseTimerTask();
        DependManager.instance().setTimer(task, 50);
        return task;
    }

    /**
     * The byte array is held by reference, and the task drops its reference once decoded. The
     * return value only says whether the thread started: 1 if DependManager refused it, 0 if it
     * started. Decode results arrive later with the task.
     */
    public static int UTx_AsyncDecodeImage(int fileType, byte[] fileData, int maxWidth, int maxHeight, int pixelSize,
            boolean gray, long decodeInfo, int bookOpenID) {
        DecodeImageTask task = new DecodeImageTask();

        task.fileType = fileType; // セットするが、使わず
        task.fileData = fileData;
        task.maxWidth = maxWidth;
        task.maxHeight = maxHeight;
        task.pixelSize = pixelSize;
        task.isGray = gray;
        task.engineDecodeInfo = decodeInfo;
        task.bookOpenId = bookOpenID;

        // マルチスレッド実行
        if (!DependManager.instance().asyncDecodeThreadStart(task)) {
            return 1; // error
        }
        return 0; // success
    }

    public static int UTx_CancelAsyncDecodeImage() {
        // Always reports 0; the cancellation itself is left to DependManager.
        DependManager.instance().asyncDecodeCancel();
        return 0;
    }

    public static int UTx_destroyGlobalPtr(byte[] clip_data, Object obj) {
        return 0;
    }

    public static byte[] UTx_getGlobalPtr(Object obj) {
        return null;
    }

    public static int UTx_getSystemTime(short year, short month, short day, short week) {
        Calendar cal = Calendar.getInstance();
        cal.get(Calendar.HOUR_OF_DAY);
        cal.get(Calendar.MINUTE);
        cal.get(Calendar.SECOND);
        cal.get(Calendar.MILLISECOND);
        return 0;
    }

    public static int UTx_makeGlobalPtr(int size, Object obj) {
        return 0;
    }

    public static int UTx_setStrToClipBoard(final String str, Object obj) {
        return 0;
    }
}
