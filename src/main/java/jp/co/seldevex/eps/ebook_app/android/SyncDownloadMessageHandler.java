/*
 * Dispatches messages for the sync download settings screen: 1100 waits for background tasks and
 * 9998 finishes the screen. Any Throwable opens an error dialog carrying 9998 and
 * activity.handler, the code this handler turns into finish().
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;

class SyncDownloadMessageHandler extends Handler {

    /** 同期ダウンロード設定制御Activity定義 */
    final SettingSyncDownloadActivity activity;

    /**
     * 同期ダウンロード設定画面 メッセージハンドラインスタンス生成
     * 
     * @param activity 同期ダウンロード設定制御Activity
     */
    SyncDownloadMessageHandler(SettingSyncDownloadActivity activity) {
    	super();
        this.activity = activity;
    }
    
    /**
     * メッセージを処理する。
     * 
     * @param msg 処理するメッセージ
     */
    @Override
    public void handleMessage(Message msg) {
        try {
            // Codes other than these two are ignored.
            switch (msg.what) {
            case 1100:
                activity.waitForBackgroundTasks();
                break;

            case 9998:
                activity.finish();
                break;
            }

        } catch (Throwable e) {
            //その他エラー発生
            //処理中に予期せぬエラーが発生しました。アプリケーションを終了します。
            activity.showConfirmDialog(activity.getString(R.string.h_msg_err_unexpected), 9998, activity.handler);
        }
    }
}
