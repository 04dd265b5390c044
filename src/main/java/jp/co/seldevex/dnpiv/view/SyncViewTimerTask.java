/*
 * Timer task that hides the sync view's bar: each run posts a HideLayoutRunnable to the given
 * Handler, and that runnable reads this task's syncView and timer.
 */
package jp.co.seldevex.dnpiv.view;

import android.os.Handler;

import java.util.Timer;

/**
 * ツールバーを隠すためのタイマータスク。
 */
class SyncViewTimerTask extends java.util.TimerTask
{

    // タイマー本人
    final Timer timer;

    // 間接的に所属する同期ステータス表示
    final SyncView syncView;

    final Handler handler;

    /**
     * インスタンスを初期化する。
     *
     * @param owner 所属する同期ステータス表示
     * @param handler スレッドへのメッセージ送信をあらわすハンドラ
     * @param timer タイマー本人への参照
     */
    SyncViewTimerTask( SyncView owner , Handler handler , Timer timer )
    {
        super();
        this.syncView = owner;
        this.handler = handler;
        this.timer = timer;
    }

    @Override
    public void run()
    {
        // TimerTask.run executes on the Timer's background thread, so the view work is handed over
        // to the handler's thread.
        handler.post( new HideLayoutRunnable( this ) );
    }
}
