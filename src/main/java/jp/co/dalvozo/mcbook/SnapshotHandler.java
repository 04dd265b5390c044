/*
 * Message loop that drives a snapshot run. Codes 1 to 5 respectively set the progress maximum,
 * save a page image, react to a captured page, advance to the next page, and finish the run.
 */
package jp.co.dalvozo.mcbook;

import android.os.Handler;
import android.os.Message;

class SnapshotHandler extends Handler {
    final SnapshotRecorder recorder;

    SnapshotHandler(SnapshotRecorder rec) {
        recorder = rec;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // ページ数格納
            recorder.setProgressMax(msg.arg1);
            break;

        case 2: {
            // Bitmap保存
            recorder.savePageImage((SnapshotRequest)msg.obj);
            break;
        }

        case 3: {
            // ページ保存完了→(modified==true || cancelled)=>msg.what == 5, それ以外=>msg.what == 4
            recorder.onPageCaptured((SnapshotRequest)msg.obj);
            break;
        }

        case 4: {
            // 次ページめくり
            if (recorder.isSheetBusy())
                break;
            if (recorder.isCancelled())
                recorder.handler.sendEmptyMessage(5);
            else
                recorder.handler.sendEmptyMessageDelayed(4, 100); // 100ms待つ
            break;
        }

        case 5: {
            // 終了
            recorder.finishRecording();
            break;
        }
        }
    }
}
