/*
 * Keeps process-wide viewer support shared with native code: the loaded native library, the
 * display size, the character typeface, delayed timer tasks and at most one background image
 * decode. asyncDecodeThreadStart runs a decode on a low-priority thread.
 * asyncDecodeFinishNotification posts the finished task to DependHandler, which unregisters it and
 * passes its result to jniAsyncDecodeImageComplete unless the engine asked to cancel.
 * asyncDecodeCancel blocks until the running task finishes.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.depend;

import android.graphics.Typeface;
import android.os.Environment;

import java.io.File;

import jp.co.welrirel.android.utility.LogManager;
import android.os.Handler;
import android.os.Message;

public class DependManager {
    /**
     * Static, so a size set through any instance survives release() and a new instance; both
     * values start at 0.
     */
    private static int disp_height = 0;
    private static int disp_width = 0;

    static {
        // Runs when the class is first loaded, so the native methods below are bound before any of
        // them can be called.
        System.loadLibrary("XmdfViewer");
    }

    /**
     * Created by the first instance() call and dropped by release(); after that, instance() builds
     * a fresh object with a new handler, the default typeface and no running decode.
     */
    private static DependManager singleObj = null;

    protected String fontname = null;
    protected Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
    /**
     * The decode currently running, or null. It is cleared by the handler when the decode
     * completes, or by asyncDecodeCancel.
     */
    protected DecodeImageTask asyncThreadData = null;
    /**
     * Created along with the object, so it delivers on the looper of the thread that first calls
     * instance(); timer tasks and decode completions run there.
     */
    protected DependHandler handler = new DependHandler(this);

    /**
     * コンストラクタ
     */
    private DependManager() {
    }

    /**
     * 画面の横幅と縦幅の平均を返却する
     */
    public static int getFileMaxSize() {
        LogManager.push( "getFileMaxSize disp_width = " + disp_width
                         + ",disp_height = " + disp_height
                         + ",total = " + (disp_width + disp_height)/2);
          // Integer average: a 1080 by 1920 display gives (1080 + 1920) / 2 = 1500. The result is
          // 0 until setDispSize is called.
          return (disp_width + disp_height) / 2;
    }

    /**
     * 画面の横幅を返却
     */
    public static int getDispWidthSize()
    {
          return disp_width;
    }

    /**
     * 画面の縦幅を返却
     */
    public static int getDispHeightSize()
    {
          return disp_height;
    }

    /**
     * Managerのインスタンスを返却。無ければここで生成する。
     */
    public static DependManager instance() {
        if (singleObj == null) {
            singleObj = new DependManager();
        }
        return singleObj;
    }

    /**
     * Managerのインスタンスを破棄
     */
    public static void release() {
        singleObj = null;
    }

    /**
     * 表示画面情報をセットする
     */
    public void setDispSize(int width, int height) {
        disp_width = width;
        disp_height = height;
    }

    /*
     * taskを指定時間後に実行するよう登録する
     */
    public void setTimer(Runnable task, int time_ms) {
        // Removing the task first means registering it again reschedules it instead of queuing it
        // twice, so its delay restarts from this call.
        handler.removeCallbacks(task);
        handler.postDelayed(task, time_ms);
    }

    /**
     * setTimer()にて登録したtaskを解除する
     */
    public void releaseTimer(Runnable task) {
        handler.removeCallbacks(task);
    }

    /**
     * タイマーイベントをネイティブ側で実行する
     */
    public native boolean jniExecTimerEvent();

    /**
     * decode処理の非同期化処理で画像のdecodeが終了したことを通知する
     */
    public native boolean jniAsyncDecodeImageComplete(long decodeInfo, int result, int openHandle, int scrWidth, int scrHeight, int[] bitmapData);

    /**
     * 画像データのデコードを非同期で行う
     */
    public boolean asyncDecodeThreadStart(DecodeImageTask data) {
        LogManager.push( "DependManager#asyncDecodeThreadStart()");
        LogManager.log("data = " + data);
        boolean result;

        // Only one decode may run at a time; a second start is refused with false and its task is
        // not run.
        if (asyncThreadData != null) {
            LogManager.log("Thread is existed.");
            result = false;
        } else {
            result = true;
            asyncThreadData = data;
            Thread thread = new Thread(asyncThreadData);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
        LogManager.log("return:" + result);
        LogManager.pop();
        return result;
    }

    /**
     * 画像のデコードのキャンセルを行う
     */
    public void asyncDecodeCancel() {
        LogManager.push( "DependManager#asyncDecodeCancel()");
        LogManager.log("asyncThreadData = " + asyncThreadData);

        // Both cancel flags are raised on the task; the handler skips the native completion call
        // when getCancelRequestFromEngine is true.
        if (asyncThreadData != null) {
            asyncThreadData.isCanceled = true;
            asyncThreadData.setCancelRequestFromEngine(true);
            LogManager.log("Cancel wait start.");
            // 処理が終了するまで待ち合わせ
            while (asyncThreadData != null && !asyncThreadData.isThreadFinished) {
                // The calling thread spins, yielding, until isThreadFinished is true or
                // asyncThreadData becomes null.
                try { Thread.yield();
                } catch (Exception e) {}
            }
            // A finish message that was already posted is removed, so the native side gets no
            // completion for the cancelled decode.
            handler.removeMessages(DependHandler.MESSAGE_ASYNC_FINISH_NOTIFY);

            asyncThreadData = null;
            LogManager.log( "Cancel wait end.");
        }
        LogManager.pop();
    }

    /**
     * 画像のデコードが終了したことを通知する
     */
    public void asyncDecodeFinishNotification(Object result) {
        LogManager.push( "DependManager#asyncDecodeFinishNotification()");
        LogManager.log("obj=" + result);

        // Only the currently registered task is reported; a result from any other task is dropped.
        // result must not be null.
        if (result.equals(asyncThreadData)) {
            handler.sendMessage(
                    handler.obtainMessage(DependHandler.MESSAGE_ASYNC_FINISH_NOTIFY, result));
        }
        LogManager.pop();
    }

    /**
     * 文字の描画で使用するフォントの設定／解除を行う
     */
    public Typeface setFont(String fontName) {
        LogManager.push( "DependManager#setFont()");
        LogManager.log("fontName = \"" + fontName + "\"");

        try {
            if (fontName != null) {
                File fontFile = null;
                // The font path is tried as given, then under the system root directory, then
                // under external storage, and the first existing file is used. If none exists, the
                // default typeface is used, though fontname still records the name.
                String prefixes[] = new String[] {
                        "",
                        Environment.getRootDirectory().getAbsolutePath(),
                        Environment.getExternalStorageDirectory().getAbsolutePath(),
                };

                for (int i = 0; i < 3; i++) {
                    File f = new File(prefixes[i] + fontName);
                    if (f.exists() == true) {
                        fontFile = f;
                        break;
                    }
                }

                typeface = (fontFile != null)
                            ? Typeface.createFromFile(fontFile.getAbsolutePath())
                            : Typeface.defaultFromStyle(Typeface.NORMAL);

                LogManager.log(fontname + " => " + fontName);
                fontname = fontName;
            } else if (fontname != null) {
                LogManager.log(fontname + " => " + fontName);
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                fontname = null;
            }
        } catch (Exception e) {
            LogManager.error("error :" + e);
        }

        LogManager.pop();
        return typeface;
    }

    /*
     *　独自提供フォントを返す
     */
    public Typeface getTypeface() {
        return typeface;
    }

    // 非同期デコードの完了通知を処理するハンドラ
    public class DependHandler extends Handler {
            public static final int MESSAGE_ASYNC_FINISH_NOTIFY = 0;

            final DependManager manager;

            public DependHandler(DependManager manager) {
                this.manager = manager;
            }

            @Override
            public void handleMessage(Message msg) {
                LogManager.push("DependManager.DependHandler#handleMessage() "+ Thread.currentThread());
                switch(msg.what) {
                case MESSAGE_ASYNC_FINISH_NOTIFY:
                    LogManager.log("[MESSAGE_ASYNC_FINISH_NOTIFY]");
                    DecodeImageTask threadData = (DecodeImageTask)msg.obj;
                    LogManager.log("threadData = " + threadData);
                    LogManager.log("asyncThreadData = " + manager.asyncThreadData);
                    // Clears the running task only if it is the one this message carries, so a
                    // newer decode started in the meantime stays registered.
                    if (manager.asyncThreadData == threadData) {
                        // 実行中のスレッドが終了したので解除する
                        manager.asyncThreadData = null;
                    }
                    LogManager.log("check 1");

                    // The result is passed to native code only when the engine did not ask to
                    // cancel.
                    if (!threadData.getCancelRequestFromEngine()) {
                        // キャンセルされていない場合のみ、完了を通知する
                        LogManager.log("before call jniAsyncDecodeImageComplete(" 
                                       + Long.toHexString(threadData.engineDecodeInfo) + ", " 
                                       + threadData.result + ", " 
                                       + threadData.bookOpenId + ", " 
                                       + threadData.xsize + ", "
                                       + threadData.ysize + ", " 
                                       + threadData.imageData + ")");
                        DependManager.instance().jniAsyncDecodeImageComplete(
                                threadData.engineDecodeInfo,
                                threadData.result,
                                threadData.bookOpenId,
                                threadData.xsize,
                                threadData.ysize,
                                threadData.imageData
                                );
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
                }
                LogManager.pop();
            }
        }
}
