package jp.co.welrirel.android.xmdfbook.dnp.standard.depend;

import android.os.Handler;
import android.os.Message;

import jp.co.welrirel.android.utility.LogManager;

// 非同期デコードの完了通知を処理するハンドラ
public class DependManager$DependHandler extends Handler {
        /**
         * The only message handled here; other codes go to Handler's default handling.
         */
        public static final int MESSAGE_ASYNC_FINISH_NOTIFY = 0;

        final DependManager manager;

        public DependManager$DependHandler(DependManager manager) {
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
                // The slot is cleared only if it still holds this task, so a task started later is
                // not cleared by an older finish message.
                if (manager.asyncThreadData == threadData) {
                    // 実行中のスレッドが終了したので解除する
                    manager.asyncThreadData = null;
                }
                LogManager.log("check 1");

                // A task cancelled through asyncDecodeCancel() ends here without calling into
                // native code.
                if (!threadData.getCancelRequestFromEngine()) {
                    // キャンセルされていない場合のみ、完了を通知する
                    LogManager.log("before call jniAsyncDecodeImageComplete(" 
                                   + Long.toHexString(threadData.engineDecodeInfo) + ", " 
                                   + threadData.result + ", " 
                                   + threadData.bookOpenId + ", " 
                                   + threadData.xsize + ", "
                                   + threadData.ysize + ", " 
                                   + threadData.imageData + ")");
                    // This calls through instance() rather than the manager held here, so after
                    // release() it creates and uses a new manager.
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
