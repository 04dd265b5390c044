/*
 * Dispatches integer message codes to MainActivity methods, holding the activity only through a
 * weak reference so queued messages do not keep it alive. Each message is first checked against a
 * collected, finishing or paused activity, and then its what code selects one viewer step. Codes
 * 255 and 254 carry their payload in arg1 and obj, and unknown codes are ignored.
 */
package jp.co.dalvozo.mcbook;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * メインのHandler
 */
class ActivityMessageHandler extends Handler {
    /**
     * Raw WeakReference; get() returns null once the activity has been garbage-collected, and
     * handleMessage checks for that first.
     */
    private WeakReference activityRef;

    public ActivityMessageHandler(MainActivity mainActivity) {
        activityRef = new WeakReference(mainActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        MainActivity mainAcitivity = (MainActivity) activityRef.get();
        if (mainAcitivity == null){
            return;
        }
        // Messages that arrive while the activity is finishing or paused are discarded, not
        // deferred, so anything still needed must be posted again after resuming.
        if (mainAcitivity.isFinishing() || mainAcitivity.paused){
            return;
        }

        switch (msg.what) {
            // Viewer準備完了時
            case 1:
                mainAcitivity.onViewerReady();
                break;

            // Sheet再読み込み
            case 3:
                mainAcitivity.reloadSheet();
                break;

            // DocumentのLoad
            case 4:
                mainAcitivity.loadDocument();
                break;

            // コンテンツViewer状態の初期化
            case 5:
                mainAcitivity.initContentViewer();
                break;

            // 試し読みプレビュー領域読み込み
            case 7:
                mainAcitivity.loadPreviewSheet();
                break;

            // コンテンツ読み込み完了時
            case 8:
                mainAcitivity.onContentLoaded();
                break;

            // コンテンツReady完了時
            case 9:
                mainAcitivity.onContentReady();
                break;

            // 255 carries the error code in arg1 rather than in obj.
            case 255:
                mainAcitivity.handleErrorCode(msg.arg1);
                break;

            // 254 expects obj to be an Intent; any other object type fails the cast with
            // ClassCastException.
            case 254:
                mainAcitivity.forwardResult((Intent) msg.obj);
                break;

            // Progressバー表示
            case 10:
                mainAcitivity.showProgress();
                break;

            // Progressバー非表示
            case 11:
                mainAcitivity.hideProgress();
                break;

            default:
                break;
        }
    }

}
